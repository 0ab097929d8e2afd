package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sc.joke.R;

import java.util.List;

/**
 * Shows each element as plain text. Every element must be a CharSequence.
 */
public final class JokeContentAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private ContentHolder holder;
	private int layoutId;
	private LayoutInflater inflater;

	public JokeContentAdapter(Context mContext, List mItems) {
		this.context = mContext;
		layoutId = R.layout.item_joke_content;
		this.items = mItems;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list.
	 */
	public final void setItems(List items) {
		this.items = items;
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
		// A view is inflated only when none is recycled; recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			convertView = inflater.inflate(layoutId, null);

			holder = new ContentHolder();
			holder.content = ((TextView) convertView.findViewById(R.id.txvContent));

			convertView.setTag(holder);
		}
		else {
			holder = (ContentHolder) convertView.getTag();
		}

		CharSequence content = (CharSequence) items.get(position);
		holder.content.setText(content);

		return convertView;
	}

}
