/*
 * Lets the user write a service description and attach up to two photos, then hands the text back
 * with DESCRIPTION_OK. The text and bitmaps are kept in static fields of Tapplication, so when
 * restore is 1 the saved text comes back, and any stored bitmaps fill the previews. onClick
 * records which preview was tapped, and takePhoto or the gallery intent starts the pick.
 * onActivityResult then resolves the image through doPhoto, scales it, and puts it in that preview
 * and its desbitmap slot. Done refuses empty text.
 */
package com.lorvaro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.ImageUtil;

public class SellDescriptionActivity extends BaseActivity implements View.OnClickListener {
	// 从相册里面取
	private static final int REQUEST_GALLERY = 0;
	// 从相机取
	private static final int REQUEST_CAMERA = 1;
	static String METHODNAME = "";
	private final static int CONFIRM_DIALOG = 0;
	private final static int CONFIRM_DIALOG2 = 1;
	private static final int ALERT_DIALOG = 9;
	private String requestURL;
	private ImageView bar_back;
	private TextView done;
	private EditText description_et;
	private ProgressDialog mpDialog;
	private ImageView preview, preview2;
	public static final String KEY_PHOTO_PATH = "photo_path";
	private Uri photoUri;
	boolean flag;
	String descriptionStr;
	private ServiceInfo serviceInfo = new ServiceInfo();
	private String picPath;
	private String removeResult = "1";
	private String descriptionId = "";
	/**
	 * Read from the "boolean" extra; 1 restores the saved text, and any other value starts empty.
	 */
	private int restore = 0;
	/**
	 * Chooses which preview the next picked image goes to: 0 means preview, and any other value,
	 * including the starting 9, means preview2.
	 */
	int whichImageViewClick = 9;
	boolean preview_filled = false;
	boolean preview2_filled = false;
	/**
	 * Working copies of the two preview bitmaps, index 0 for preview and 1 for preview2, passed to
	 * Tapplication only when done accepts the text.
	 */
	private Bitmap[] desbitmap = new Bitmap[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_description_13);

		Bundle b = this.getIntent().getExtras();
		descriptionStr = b.getString("descriptionStr");
		restore = b.getInt("boolean", 0);
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		description_et = (EditText) findViewById(R.id.description_et);
		Log.i("text", "" + restore);

		// restore == 1 means the description was filled before, so the saved text is shown again.
		if (restore == 1)
			description_et.setText(Tapplication.description);
		bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		done = (TextView) findViewById(R.id.fl_navi_mid_tv);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-empty text is saved, and the bitmaps are passed on with it, so leaving
				// by the back arrow keeps the stored text and images as they were.
				if (!description_et.getText().toString().equals("")) {
					Tapplication.description = description_et.getText().toString();
					Tapplication.descripbitmap = desbitmap;
					Intent intent = new Intent();
					intent.putExtra("descriptionStr", description_et.getText().toString());
					setResult(SellHubListingActivity.DESCRIPTION_OK, intent);
					Tapplication.wanzhen[2] = 1;

					finish();
				}
				// 服务描述不能为空
				else {
					Toast.makeText(SellDescriptionActivity.this, "服务的详细描述不可为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		preview = (ImageView) findViewById(R.id.preview);
		preview.setOnClickListener(this);
		preview2 = (ImageView) findViewById(R.id.preview2);
		preview2.setOnClickListener(this);

		// Stored bitmaps are shown and copied into desbitmap, so accepting again without new picks
		// keeps them.
		if (Tapplication.descripbitmap[0] != null) {
			preview.setImageBitmap(Tapplication.descripbitmap[0]);
			desbitmap[0] = Tapplication.descripbitmap[0];
		}

		if (Tapplication.descripbitmap[1] != null) {
			preview2.setImageBitmap(Tapplication.descripbitmap[1]);
			desbitmap[1] = Tapplication.descripbitmap[1];
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap bm;
		try {
			// A cancelled pick keeps the slot as it was; a cancelled camera drops its empty entry.
			if (resultCode != RESULT_OK && requestCode == REQUEST_CAMERA) {
				getContentResolver().delete(photoUri, null, null);
			} else if (resultCode == RESULT_OK
					&& (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)) {
				// For the gallery, doPhoto replaces photoUri with the picked content; for the
				// camera, photoUri still points at the row that takePhoto created.
				doPhoto(requestCode, data);
				System.out.println("picPath" + picPath);

				ContentResolver cr = this.getContentResolver();
				// The image is read back through the content resolver and passed to
				// ImageUtil.zoomBitmap with 1000 by 1000. If the stream cannot be opened, the
				// catch leaves both previews unchanged.
				bm = ImageUtil.zoomBitmap(BitmapFactory.decodeStream(cr.openInputStream(photoUri)),
						1000, 1000);
				if (whichImageViewClick == 0) {
					preview.setImageBitmap(bm);
					desbitmap[0] = bm;
				} else {
					preview2.setImageBitmap(bm);
					desbitmap[1] = bm;
				}

				System.out.println("photoUri.toString()" + photoUri.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.preview:
				// A filled preview asks through CONFIRM_DIALOG instead of offering a new pick.
				if (preview_filled) {
					showDialog(CONFIRM_DIALOG);

				} else {
					// Item 0 opens the gallery and item 1 the camera.
					CharSequence[] items = {
							"相册",
							"相机"
					};
					AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选项")
							.setItems(items, new DialogInterface.OnClickListener() {
								// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
								@Override
								public void onClick(DialogInterface dialog, int item) {
									if (item == 1) {
										takePhoto();
									} else {
										Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
										getImage.addCategory(Intent.CATEGORY_OPENABLE);
										getImage.setType("image/*");
										startActivityForResult(getImage, REQUEST_GALLERY);

									}
								}
							}).create();
					dlg.show();

					// Set right after the chooser is shown, before the user picks, so the result
					// that arrives later goes to this preview.
					whichImageViewClick = 0;
				}
				break;
			case R.id.preview2:
				if (preview2_filled) {
					showDialog(CONFIRM_DIALOG2);
				} else {
					CharSequence[] items = {
							"相册",
							"相机"
					};
					AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选项")
							.setItems(items, new DialogInterface.OnClickListener() {
								// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
								@Override
								public void onClick(DialogInterface dialog, int item) {
									if (item == 1) {
										takePhoto();
									} else {
										Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
										getImage.addCategory(Intent.CATEGORY_OPENABLE);
										getImage.setType("image/*");
										startActivityForResult(getImage, REQUEST_GALLERY);

									}
								}
							}).create();
					dlg.show();

					// Sends the coming result to preview2.
					whichImageViewClick = 1;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void takePhoto() {
		// The camera needs a MediaStore row on external storage; if the storage is not mounted,
		// nothing starts and a message is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty row is inserted to get a URI, and the camera writes the photo there through
			// EXTRA_OUTPUT; onActivityResult deletes the row if the shot is cancelled.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "SD card not exist", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理返回的结果
	 * 
	 * @param requestCode
	 * @param data
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == REQUEST_GALLERY) {
			// A gallery result without data or without a URI shows a message and skips the path
			// lookup.
			if (data == null) {
				Toast.makeText(this, "????", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			System.out.println("photoUri" + photoUri);
			if (photoUri == null) {
				Toast.makeText(this, "????", Toast.LENGTH_LONG).show();
				return;
			}
		}

		System.out.println(" in doPhoto");
		String[] projection = {
				MediaStore.Images.Media.DATA
		};

		// Looks up the file path column for the URI, and managedQuery ties the cursor to the
		// activity's lifecycle. When no cursor comes back, picPath keeps its earlier value.
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
		}

	}

}
