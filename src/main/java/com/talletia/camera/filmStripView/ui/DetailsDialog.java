/*
 * Turns a MediaDetails into one display line per entry, in the details' own index order. Each line
 * pairs a label string chosen by index with a value formatted by index, and the lines are shown in
 * a list inside a DialogManager dialog. Video items use the video variant of the dialog, and all
 * other types use the general one.
 */
package com.talletia.camera.filmStripView.ui;

import android.app.Activity;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talletia.camera.R;
import com.talletia.camera.filmStripView.data.LocalData;
import com.talletia.camera.filmStripView.data.MediaDetails;
import com.talletia.camera.ui.rotatedialog.DialogManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Lists a media item's details, one "label: value" line each, in a rotate dialog.
 */
public class DetailsDialog {
    public static void show(Activity activity, MediaDetails details, String title, int dataType) {
        ArrayList<String> lines = new ArrayList<String>();
        for (Map.Entry<Integer, Object> detail : details) {
            String value = formatValue(activity, detail.getKey(), detail.getValue());
            // getLabel and formatValue both switch on the same key, so a new INDEX constant needs
            // a case in each or it falls to their defaults.
            lines.add(activity.getString(getLabel(detail.getKey())) + ": " + value);
        }
        ListView listView = (ListView) activity.getLayoutInflater().inflate(
                R.layout.details_list, null);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.details, lines));
        String close = activity.getString(R.string.close);
        if (dataType == LocalData.LOCAL_VIDEO) {
            DialogManager.getInstance().showAlertWithListViewDialogForVideo(activity, null,
                    listView, -1, title, close, null, null, null);
        } else {
            DialogManager.getInstance().showAlertWithListViewDialog(activity, null, listView, -1,
                    title, close, null, null, null);
        }
    }

    private static int getLabel(int index) {
        switch (index) {
            case MediaDetails.INDEX_TITLE:
                return R.string.title;
            case MediaDetails.INDEX_DATETIME:
                return R.string.time;
            case MediaDetails.INDEX_WIDTH:
                return R.string.width;
            case MediaDetails.INDEX_HEIGHT:
                return R.string.height;
            case MediaDetails.INDEX_ORIENTATION:
                return R.string.orientation;
            case MediaDetails.INDEX_DURATION:
                return R.string.duration;
            case MediaDetails.INDEX_MIMETYPE:
                return R.string.mimetype;
            case MediaDetails.INDEX_SIZE:
                return R.string.file_size;
            default:
                // INDEX_PATH, and any index without its own case, gets the path label.
                return R.string.path;
        }
    }

    private static String formatValue(Activity activity, int index, Object value) {
        switch (index) {
            case MediaDetails.INDEX_DATETIME:
                // Date and size values arrive as boxed longs from LocalMediaData, which these
                // casts require.
                return DateFormat.getDateTimeInstance().format(new Date((Long) value));
            case MediaDetails.INDEX_SIZE:
                return Formatter.formatFileSize(activity, (Long) value);
            case MediaDetails.INDEX_DURATION: {
                // details_ms takes minutes and seconds, details_hms hours, minutes and seconds.
                long s = (Long) value / 1000;
                if (s < 3600) {
                    return String.format(activity.getString(R.string.details_ms), s / 60, s % 60);
                }
                return String.format(activity.getString(R.string.details_hms), s / 3600,
                        s / 60 % 60, s % 60);
            }
            default:
                // Title, width, height, orientation, MIME type and path print through
                // String.valueOf, so a null value shows as "null".
                return String.valueOf(value);
        }
    }
}
