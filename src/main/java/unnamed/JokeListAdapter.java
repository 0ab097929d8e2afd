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
 * Shows the title of each element. Every element must be a TopicContent.
 */
public final class JokeListAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public JokeListAdapter(Context mContext, List mItems) {
		this.context = mContext;
		layoutId = R.layout.item_joke_list;
		this.items = mItems;
	}

	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged.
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
		// Recycled rows reuse the NameHolder stored in their tag instead of searching the view
		// again.
		if (convertView == null) {
			inflater = (LayoutInflater) context.getSystemService("layout_inflater");
			convertView = inflater.inflate(layoutId, null);
			holder = new NameHolder();
			holder.nameView = ((TextView) convertView.findViewById(R.id.txvName));

			convertView.setTag(holder);
		}
		else {
			holder = (NameHolder) convertView.getTag();
		}

		TopicContent item = (TopicContent) items.get(position);
		holder.nameView.setText(item.getTitle());

		return convertView;
	}

	private int layoutId;
	private NameHolder holder = null;
	private LayoutInflater inflater;
}
