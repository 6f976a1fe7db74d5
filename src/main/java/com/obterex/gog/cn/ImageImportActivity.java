/*
 * Runs a short-lived Activity that gets one image for a Unity caller, from either the camera or
 * the gallery, crops it to a requested size and reports where it was saved. Intent extras set the
 * work type, the size, the Unity callback target, and the upload URL and token. onCreate checks
 * permissions, then startWork launches capture or pick. Each launched activity returns to
 * onActivityResult, which passes a capture or pick on to the crop step and saves the crop result
 * as a JPEG at one shared temp path. notifyImageImportResult then reports that path once, by Unity
 * message or by HTTP upload, and finishes the activity.
 */
package com.obterex.gog.cn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageImportActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Passed with the system permission request that the explanation dialog's confirm button
	 * makes.
	 */
	private static final int REQUEST_PERMISSION_CODE = 0x01;

	// permissions needed to capture image
	private static String[] ALL_PERMISSIONS_FOR_CAPTURE_IMAGE = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.CAMERA
	};

	// no camera permission needed to pick image, only read write permissions
	private static String[] ALL_PERMISSIONS_FOR_PICK_IMAGE = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};

	// request code of launch  capture image activity
	protected int REQUEST_CODE_IMAGE_CAPTURE = 2000;
	// request code of launch  gallery activity
	protected int REQUEST_CODE_IMAGE_PICK = 2001;
	// request code of launch  crop image activity
	protected int REQUEST_CODE_IMAGE_CROP = 2002;
	// this variable is used in log
	protected String LOG_TAG = "TestCamera";
	// indicate the operator: 0 : capture image, 1: pick image
	protected int m_workType = 0;
	// the width of the image for capture
	protected int	m_outputImageWidth = 256;
	// the height of the image for capture
	protected int m_outputImageHeight = 256;
	// name of the GameObject which receive message
	protected String m_callbackGameObjectName;
	// name of the function which receive message
	protected String m_callbackFunctionName;

	// server address
	protected String m_url;

	// user for upload icon
	protected String m_token;

	// set once the result has been delivered, so it is only delivered once
	protected boolean m_requestProcessed = false;

	// languages
	protected String m_languagePermissionDesc;
	/**
	 * Shown as a long toast when any permission is refused.
	 */
	protected String m_languagePermissionFailed;
	/**
	 * Label of the explanation dialog's confirm button.
	 */
	protected String m_languageConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Type 0 captures with the camera and 1 picks from the gallery; any other value makes
		// startWork close the activity. Missing width or height extras default to 128, replacing
		// the 256 field initializers.
		m_workType = intent.getIntExtra("type", 0);
		m_outputImageWidth = intent.getIntExtra("width", 128);
		m_outputImageHeight = intent.getIntExtra("height", 128);
		m_callbackGameObjectName = intent.getStringExtra("gameobject");
		m_callbackFunctionName = intent.getStringExtra("function");
		// m_url and m_token are read only by the HTTP upload branch of notifyImageImportResult.
		m_url = intent.getStringExtra("url");
		m_token = intent.getStringExtra("token");

		m_languagePermissionDesc = intent.getStringExtra("language_permission_desc");
		m_languagePermissionFailed = intent.getStringExtra("language_permission_failed");
		m_languageConfirm = intent.getStringExtra("language_confirm");

		Log.d(LOG_TAG, m_url == null? "null url" : m_url);

		// The flag comes from onSaveInstanceState, so a recreated instance skips the permission
		// check and startWork. The camera, picker or crop activity started before still reports
		// its result to onActivityResult of the new instance.
		if (savedInstanceState != null && savedInstanceState.getBoolean("low_memory_killed")) {
			// low memory killed, recreate
			Log.d(LOG_TAG, "recreate after low memory killed");
		} else {
			// normal recreate;
			Log.d(LOG_TAG, "onCreate");
			m_requestProcessed = false;
			// With every permission already held, work starts now; otherwise
			// onRequestPermissionsResult starts it after the user confirms the dialog.
			if(requestPermissions()) {
				startWork();
			}
		}

		// The only visible content is a small centered "Uploading..." label, which stays behind
		// the launched activities.
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(this);
		textView.setText("Uploading...");
		textView.setTextSize(10.0f);
		textView.setGravity(Gravity.CENTER);
		rl.addView(textView);

		addContentView(rl, layoutParams);
		setContentView(rl);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Marks any saved state so onCreate can tell a system recreation from a fresh launch.
		savedInstanceState.putBoolean("low_memory_killed", true);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true only if every permission for the current type is already granted. Otherwise it
	 * shows the explanation dialog and returns false. The system request is made only when the
	 * user presses the confirm button; dismissing the dialog delivers an empty path.
	 */
	public boolean requestPermissions() {
		boolean result = true;
		Log.d(LOG_TAG, "requestPermissions");
		// Capture needs camera plus storage permissions; pick (type 1) needs only storage.
		String[] allPermissions = ALL_PERMISSIONS_FOR_CAPTURE_IMAGE;
		if (m_workType == 1) {
			allPermissions = ALL_PERMISSIONS_FOR_PICK_IMAGE;
		}

		boolean needRequestPermission = false;
		// Stops at the first permission not granted. One missing permission is enough to show the
		// dialog, which then requests the whole set again.
		for (int i = 0; i < allPermissions.length; ++i) {
			if (ActivityCompat.checkSelfPermission(this, allPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
				needRequestPermission = true;
				break;
			}
		}
		// Copied to a final local so the anonymous click listener can capture it.
		final String[] allNeedPermissions = allPermissions;
		if(needRequestPermission) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
			builder.setMessage(m_languagePermissionDesc)
					.setPositiveButton(m_languageConfirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ActivityCompat.requestPermissions(ImageImportActivity.this, allNeedPermissions, REQUEST_PERMISSION_CODE);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							notifyImageImportResult(false, "");
						}
					}).create().show();
			result = false;
			Log.d(LOG_TAG, "requestPermissions return false");
		} else {
			Log.d(LOG_TAG, "requestPermissions return true");
		}
		return result;
	}

	public void startWork() {
		Log.d(LOG_TAG, "startWork");
		switch (m_workType) {
			case 0:
				Log.d(LOG_TAG, "requestCaptureImage");
				requestCaptureImage(m_outputImageWidth, m_outputImageHeight);
				break;
			case 1:
				Log.d(LOG_TAG, "requestPickImage");
				requestPickImage(m_outputImageWidth, m_outputImageHeight);
				break;
			// Unknown type: closes the activity without calling notifyImageImportResult.
			default:
				finish();
				break;
		}
	}

	/**
	 * Every entry must be granted for work to start. Empty arrays, from an interrupted request,
	 * count as a refusal.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
											String permissions[], int[] grantResults) {
		boolean allPermissionGranted = grantResults.length > 0;
		// Goes on after a refusal, so every refused permission is logged.
		for (int i = 0; i < permissions.length; ++i) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Log.d(LOG_TAG, permissions[i] + "is not granted");
				allPermissionGranted = false;
			} else {
				Log.d(LOG_TAG, permissions[i] + "is granted");
			}
		}

		if (allPermissionGranted) {
			startWork();
		} else {
			Toast toast = Toast.makeText(this, m_languagePermissionFailed, Toast.LENGTH_LONG);
			toast.show();
			notifyImageImportResult(false, "");
		}
	}

	public void requestCaptureImage(final int width, final int height)
	{
		// Posts the launch to the UI thread, so this may be called from any thread; the sizes are
		// stored only when the posted task runs.
		runOnUiThread(new Runnable() {
			public void run() {
				_requestCaptureImage(width, height);
			}
		});
	}

	public void requestPickImage(final int width, final int height)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				_requestPickImage(width, height);
			}
		});
	}

	/**
	 * One fixed file in the external storage root, shared by every step. Capture writes it, a
	 * picked image is copied into it, crop reads and rewrites it, and the final JPEG and the
	 * uploaded file use this path. Each run overwrites it.
	 */
	protected String getTempOutputFilePath() {
		return Environment.getExternalStorageDirectory() + "/temp.jpg";
	}

	protected Uri getTempOutputUri() {
		Log.d(LOG_TAG, "getTempOutputUri");
		File imageFile = new File(getTempOutputFilePath());
		// A missing file is created empty; a creation failure is only logged and the Uri is still
		// returned.
		try {
			if(!imageFile.exists())
				imageFile.createNewFile();
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.getMessage());
		}

		// The authority is the package name plus a fixed suffix. It must match a FileProvider
		// declared for this package, or getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(this, getPackageName() + ".2069.android_hero.provider", imageFile);
    }

	protected void _requestCaptureImage(int width, int height) {
		m_outputImageWidth = width;
		m_outputImageHeight = height;

		Intent intent = new Intent ("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full-size photo into the shared file through its content Uri, as
		// Android 7 and later allow no file:// Uri to leave the app. onActivityResult then crops
		// that file through getTempOutputUri.
		Uri fileUri = getTempOutputUri();
		Log.d(LOG_TAG, fileUri.getPath());
		intent.putExtra (android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
		// Lets the camera app read and write the content Uri passed in EXTRA_OUTPUT.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivityForResult (intent, REQUEST_CODE_IMAGE_CAPTURE);
    }

	protected void _requestPickImage(int width, int height) {
		m_outputImageWidth = width;
		m_outputImageHeight = height;

		// Removes a leftover temp file before the gallery opens; onActivityResult later copies the
		// picked image into this path.
		File file = new File(getTempOutputFilePath());
		if (file.exists()) {
			file.delete();
		}

		Intent intent = new Intent ("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Asks the picker for images stored on the device only.
		intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
		startActivityForResult (intent, REQUEST_CODE_IMAGE_PICK);
    }

    protected void requestCropImage(final Uri imageUri) {
	    try {
		    // When no app handles this crop action, startActivityForResult throws
		    // ActivityNotFoundException and failure is reported.
		    Intent intent = new Intent ("com.android.camera.action.CROP");
		    intent.setDataAndType (imageUri, "image/*");
			intent.putExtra ("crop", "true");
			// Aspect and output both come from the stored size. For example, 256x128 asks for a
			// 2:1 crop scaled to 256 by 128 pixels.
			intent.putExtra ("aspectX", m_outputImageWidth);
			intent.putExtra ("aspectY", m_outputImageHeight);
			intent.putExtra ("outputX", m_outputImageWidth);
			intent.putExtra ("outputY", m_outputImageHeight);
			// The cropped bitmap is requested both in the result extras under "data" and written
			// back over the same Uri. onActivityResult tries the extra first and reads the Uri as
			// a fallback.
			intent.putExtra ("return-data", true);
			intent.putExtra (MediaStore.EXTRA_OUTPUT, imageUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivityForResult ( intent, REQUEST_CODE_IMAGE_CROP);
	    } catch (ActivityNotFoundException exception) {
		    Log.e(LOG_TAG, exception.getMessage());
		    String errorMessage = "crop image not supported";
		    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
		    toast.show();
		    notifyImageImportResult(false, "");
	    }
    }

    /**
     * Replaces filePath with a JPEG at quality 100 and returns true; any exception, such as an
     * unwritable path, is logged and returns false.
     */
    protected boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
		boolean result = true;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

			try (FileOutputStream out = new FileOutputStream(filePath)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("saveBitmapToFile failed : %s", filePath));
			result = false;
		}
		return result;
	}

	/**
	 * Decodes the full image behind imageUri through the content resolver and also writes it as a
	 * JPEG to the temp path. Returns null if decoding throws, and the save result is ignored.
	 */
	protected Bitmap loadBitmapByUri(final Uri imageUri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			// also keep a JPEG copy in the temp output file
			saveBitmapToFile(bitmap, this.getTempOutputFilePath());
		} catch (Exception e) {
			Log.e(LOG_TAG, "ERROR");
		}

		return bitmap;
	}

	/**
	 * Copies in 1 KB chunks. An error is logged and thrown on, so the caller delivers failure
	 * instead of cropping a missing or partial file.
	 */
	protected void copyUriToFile(Uri sourceUri, String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			// Both streams close when the block ends, also on error.
			try (InputStream is = getContentResolver().openInputStream(sourceUri);
				 FileOutputStream fs = new  FileOutputStream(filePath)) {
				byte[] buffer =new byte[1024];
				int byteread = 0;
				// read returns -1 at end of stream; each pass writes only the bytes read, so the
				// last partial chunk is not padded.
				while ((byteread = is.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}

				fs.flush();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "ERROR");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs at most once per instance because m_requestProcessed is set at the end, so later calls,
	 * such as a dialog cancel after a result, do nothing. The path is passed as it is, so failure
	 * reaches Unity as an empty string.
	 */
	protected void notifyImageImportResult(boolean result, String path) {
	    if (!m_requestProcessed) {
            boolean needFinish = true;
            Log.e(LOG_TAG, UnityPlayer.currentActivity == null ? "current activity is null" : "current activity is not null" );
            // With a Unity activity current, the path goes to the named GameObject method; any
            // send error is only logged.
            if(UnityPlayer.currentActivity != null) {
                try {
                    UnityPlayer.UnitySendMessage(m_callbackGameObjectName, m_callbackFunctionName, path);
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "UnitPlayer.UnitSendMessage Error :" + exception.getMessage());
                }
            } else {
                // With no Unity activity, only a success uploads; a failure just finishes the
                // activity.
                if(result) {
	                // The upload thread finishes the activity itself once the request ends or
	                // fails, so it is not closed here.
	                needFinish = false;
                    new Thread (new Runnable () {
                            public void run () {
                                try {
                                    // The token, class and method text fields, plus the file bytes
                                    // under "icon", make up the multipart body that doHttpPost
                                    // builds.
                                    HashMap<String, String> allStringParameters = new HashMap<String, String> ();
                                    allStringParameters.put("token", m_token);
                                    allStringParameters.put("class", "Callback");
                                    allStringParameters.put("method", "uploadIcon");

                                    File file = new File(path);
                                    FileInputStream fsIn=new FileInputStream(file);
                                    byte[] bytes = new byte[fsIn.available()];
                                    fsIn.read(bytes, 0, fsIn.available());
                                    fsIn.close();
                                    HashMap<String, byte[]> allBinaryParameters = new HashMap<String, byte[]>();
                                    allBinaryParameters.put("icon", bytes);

                                    doHttpPost(m_url, allStringParameters, allBinaryParameters);
                                } catch(Exception e) {
                                    Log.d(LOG_TAG, e.getMessage());
                                } finally {
                                    finish ();
                                }
                            }
                        }).start();
                }
            }

            if(needFinish) {
                finish();
            }

            m_requestProcessed = true;
        }
	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, android.content.Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-OK result, such as the user backing out of the camera, picker or crop, reports
		// failure.
		if(resultCode == RESULT_OK)
		{
			try {
				// capture image don't need additional data
				if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
					// The camera wrote into the temp file through EXTRA_OUTPUT, so the crop reads
					// that same Uri.
					final Uri uri = this.getTempOutputUri();
					Log.d(LOG_TAG, "REQUEST_CODE_IMAGE_CAPTURE RESULT_OK");
					requestCropImage(uri);
				}

				if (requestCode == REQUEST_CODE_IMAGE_PICK) {
					final Uri uri = data.getData();
					// The picked content Uri is first copied into the temp file, so crop works on
					// a FileProvider Uri this activity can grant write access to. A copy failure
					// throws, and the outer catch reports failure.
					copyUriToFile(uri, this.getTempOutputFilePath());
					Log.d(LOG_TAG, "REQUEST_CODE_PICK_PHOTO RESULT_OK");
					requestCropImage(this.getTempOutputUri());
				}

				if (requestCode == REQUEST_CODE_IMAGE_CROP) {
					Bitmap bitmap = null;
					try {
						// A missing extras bundle or a value that is not a bitmap throws and is
						// ignored, leaving bitmap null for the fallback.
						bitmap = (Bitmap)data.getExtras ().get ("data");
					} catch(Exception e) {

					}
					if(bitmap == null) {
						try {
							// Fallback: reads the crop output that was written back to the temp
							// file.
							bitmap = loadBitmapByUri(this.getTempOutputUri());
						} catch (Exception e) {

						}
					}

					// Saving fails when no bitmap could be loaded; that delivers an empty path.
					boolean saved = saveBitmapToFile(bitmap, this.getTempOutputFilePath());
					notifyImageImportResult(saved, saved ? this.getTempOutputFilePath() : "");
				}

			} catch(Exception exception) {
				Log.e(LOG_TAG, exception.getMessage());
				notifyImageImportResult(false, "");
			}
		} else {
			notifyImageImportResult(false, "");
		}
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Returning true stops the default back handling, so back does not close this activity;
		// other keys report not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isConsumed = true;
		} else {
			isConsumed = false;
		}

		return  isConsumed;
	}

	/**
	 * Sends a multipart/form-data POST with one text part per string entry, then one octet-stream
	 * part per binary entry named "<key>.dat", then the closing delimiter. Errors are only logged
	 * and nothing is returned.
	 */
	protected void doHttpPost(String urlStr, HashMap<String, String> allStringParameters, HashMap<String, byte[]> allBinaryParameters) {
		try {
			String BOUNDARY = "boundary";
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			try
			{
				conn.setRequestProperty("accept", "*/*");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.addRequestProperty("Content-Type", "multipart/form-data; boundary=\"" + BOUNDARY + "\"");
				OutputStream out = conn.getOutputStream();
				StringBuffer strBuf = new StringBuffer();

				for (Map.Entry<String, String> entry : allStringParameters.entrySet()) {
					// For the entry token, this writes --boundary, a text/plain header, a
					// form-data header with name="token", a blank line, then the value and CRLF.
					strBuf = strBuf.append("--").append(BOUNDARY).append("\r\n").append("Content-Type: text/plain; charset=\"utf-8\"\r\n")
					 .append("Content-disposition: form-data; " + "name=\"").append(entry.getKey()).append("\"\r\n\r\n");
					strBuf = strBuf.append(entry.getValue()).append("\r\n");
				}

				out.write(strBuf.toString().getBytes());

				for (Map.Entry<String, byte[]> entry : allBinaryParameters.entrySet()) {
					// Cleared before each binary header so the text parts already sent are not
					// written again.
					strBuf.delete(0, strBuf.length());
					strBuf = strBuf.append("--").append(BOUNDARY).append("\r\n").
					append("Content-Type: application/octet-stream\r\n").
					append("Content-disposition: form-data; " + "name=\"").
					append(entry.getKey()).append("\"").append("; filename=\"").append(entry.getKey()).append(".dat\"").append("\r\n\r\n");

					out.write(strBuf.toString().getBytes());
					out.write(entry.getValue());
					out.write("\r\n".getBytes());
				}

				strBuf.delete(0, strBuf.length());
				// The final delimiter "--boundary--" marks the end of the body.
				strBuf.append("--").append(BOUNDARY).append("--\r\n");
				out.write(strBuf.toString().getBytes());

				// 缓冲的数据流刷新，并做关闭
				out.flush();
				out.close();
				// Reading the response message waits for the server reply; only the status text is
				// logged, not the numeric code.
				String code = conn.getResponseMessage();
				Log.d(LOG_TAG, "response code: " + code);
			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
			} finally {
				// Runs whether or not the write succeeded.
				conn.disconnect();
			}

		} catch(Exception e) {
			Log.d(LOG_TAG, e.getMessage() == null ? "unkonw error" : e.getMessage());
		}
	}

}
