package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sc.joke.R;

/**
 * Changes the selection only while the network is connected.
 */
final class ClassifyClickListener implements View.OnClickListener {

	ClassifyClickListener(ClassifyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.isNetworkConnected(adapter.context) == true) {
			String selected = ((Button) v).getText().toString();
			// Clicking the already selected button sends nothing.
			if (adapter.selected.equals(selected) == false) {
				adapter.selected = selected;
				Message message = new Message();
				// The message carries the Category stored in the button tag.
				message.obj = ((Button) v).getTag();
				message.what = adapter.messageType;
				adapter.handler.sendMessage(message);
				adapter.notifyDataSetChanged();
			}
		}
		else {
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
		}

	}

	ClassifyAdapter adapter;

}
