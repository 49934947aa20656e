package home.picks;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Shows a one-button tip dialog whose width is the screen width less the given margin on each side.
 */
public final class TipDialogHelper {

	private TipDialogHelper() {
	}

	public static void show(Activity activity, int msgId, DisplayMetrics dm, int marginDimenRes) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(msgId)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.show();
		if (dialog.getWindow() != null) {
			int margin = activity.getResources().getDimensionPixelSize(marginDimenRes);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = dm.widthPixels - margin * 2;
			dialog.getWindow().setAttributes(lp);
		}
	}
}
