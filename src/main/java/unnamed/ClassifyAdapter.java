package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sc.joke.R;

import java.util.List;

/**
 * The selected button is tracked by name, so categories sharing a name are highlighted together.
 */
public final class ClassifyAdapter extends BaseAdapter {
	private ClassifyHolder holder = null;
	int messageType;
	String selected = "";
	Handler handler;
	Context context;
	private List items;
	private View.OnClickListener clickListener = new ClassifyClickListener(this);

	public ClassifyAdapter(Context context, List items, String indexCategory, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		// Messages sent on selection use what = 100.
		messageType = 100;
		try {
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					// If several ids match, the last match wins. An exception is logged and keeps
					// any match found before it.
					if (((Category) items.get(i)).getId().equals(indexCategory)) {
						selected = ((Category) items.get(i)).getName();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 未匹配到时默认选中第一项
		if ((selected == null || selected.equals("")) && items != null && !items.isEmpty()) {
			selected = ((Category) items.get(0)).getName();
		}
	}

	/**
	 * Unlike the other adapters, this refreshes the grid immediately.
	 */
	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_jokelist, null);
			holder = new ClassifyHolder();
			holder.button = ((Button) convertView.findViewById(R.id.btnClassify));

			convertView.setTag(holder);
		}
		else {
			holder = (ClassifyHolder) convertView.getTag();
		}

		Category item = (Category) items.get(position);
		// Concatenating with an empty string turns a null name into "null", so the comparison
		// below never gets null.
		String value = "" + item.getName();
		holder.button.setText(value);
		holder.button.setTag(item);

		if (this.selected.equals(value)) {
			holder.button.setTextColor(Color.WHITE);
			holder.button.setBackgroundResource(R.drawable.bg_classify_sel);
		}
		else {
			holder.button.setTextColor(-8553091);
			holder.button.setBackgroundResource(0);
		}

		// One listener is shared by all buttons; the tag identifies the clicked Category.
		holder.button.setOnClickListener(this.clickListener);

		return convertView;
	}

}
