/* Stand-in for MultiImageSelector of the multi-image-selector library (me.nereo, not served): the system picker picks the images, and their paths come back under EXTRA_RESULT. */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    private static final String EXTRA_COUNT = "max_select_count";

    private int count = 9;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The system picker offers the sources it has; a camera among them is its choice. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** The system picker can't mark earlier picks, so they are not passed on. */
    public MultiImageSelector origin(ArrayList<String> images) {
        return this;
    }

    public Intent createIntent(Context context) {
        return new Intent(context, PickActivity.class).putExtra(EXTRA_COUNT, count);
    }

    /** Opens the system picker and returns copies of at most count picked images as file paths. */
    public static class PickActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 9) > 1);
                startActivityForResult(pick, 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (resultCode == RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (clip == null && data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < uris.size() && i < getIntent().getIntExtra(EXTRA_COUNT, 9); i++) {
                File file = new File(getCacheDir(), "mis_" + System.currentTimeMillis() + "_" + i);
                try (InputStream in = getContentResolver().openInputStream(uris.get(i)); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    paths.add(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
            finish();
        }
    }
}
