/*
 * Hooks a share action onto a screen's footer button: the callback supplies the style, then the
 * text and subject for that style.
 */
package com.lorrazo.bus.common.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorrazo.bus.R;

/**
 * Wires a screen's footer share button (footer_one) to the texts of its ShareCallback: a tap
 * shares them with an ACTION_SEND chooser.
 */
public class RequestHelper {
	public interface ShareCallback {
		String getTypeName(int type);

		String getLineName(int type);

		String getShareText(int type);

		String getDescription();

		int getStyle();
	}

	public void attach(final Activity activity, final ShareCallback callback) {
		View share = activity.findViewById(R.id.footer_one);
		// A screen without that button gets no listener and no error.
		if (share == null)
			return;
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The style is read once per tap, so text and subject come from the same style.
				int type = callback.getStyle();
				String text = callback.getShareText(type);
				String description = callback.getDescription();
				// A null or empty description adds nothing; otherwise it follows on a new line.
				if (description != null && description.length() > 0)
					text += "\n" + description;
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, callback.getLineName(type));
				send.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(Intent.createChooser(send, "分享"));
			}
		});
	}
}
