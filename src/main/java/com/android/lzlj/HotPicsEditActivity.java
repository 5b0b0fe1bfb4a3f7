/*
 * Shows a grid of 60 face pictures and opens the AddTextAndMore screen with whichever picture the
 * user chooses. A grid tap sends the resource id of the matching plain picture as "picId". The
 * "local" button offers the album or the camera instead, and the resulting file path is sent as
 * "imagePath". HotPicsAdapter draws the text-bearing pictures in square cells sized from the
 * grid's width. PicsItemOnClick maps the tapped position back into the parallel plain-picture
 * array, so both arrays must stay the same length and order.
 */
package com.android.lzlj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.lzlj.utils.FileUtils;
import com.baidu.mobstat.StatService;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HotPicsEditActivity extends Activity {

	private Button button_return = null;
	private Button button_local = null;

	private GridView mGridView = null;
	private  ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();

	private HotPicsAdapter mHotPicsAdapter = null;

	/**
	 * Each request code tags an outgoing startActivityForResult call so that onActivityResult can
	 * tell an album pick from a camera capture.
	 */
	private final int REQUEST_ALBUM = 2014;// 相册照片截图
	private final int REQUEST_CAMERA = 2015; //相机照片截图

	private FileUtils mFileUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_hot_pics_edit);

		initView();
	}

	/**
	 * Must run after setContentView in onCreate, because every findViewById here looks up views in
	 * that layout.
	 */
	private void initView() {
		button_return = (Button) findViewById(R.id.button_return);
		button_local = (Button) findViewById(R.id.button_local);

		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		button_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		mGridView = (GridView) this.findViewById(R.id.grid_hot_pics);

		mHotPicsAdapter = new HotPicsAdapter(this);

		mGridView.setAdapter(mHotPicsAdapter);
		mGridView.setOnItemClickListener(new PicsItemOnClick());
	}

	public void takePhoto() {

		// The order of this array fixes the dialog indices: the album is index 0 and the camera is
		// index 1, which the click handler below depends on.
		CharSequence[] items = { getString(R.string.album), getString(R.string.camera) };

		AlertDialog.Builder builder = new AlertDialog.Builder(HotPicsEditActivity.this, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(getString(R.string.take_photo))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {

						// Any index other than 1 falls through to the album branch, so adding a
						// third item would also open the album unless this test changes.
						if (which == 1) { // 相机拍摄
							Intent getImageByCamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(getImageByCamera,REQUEST_CAMERA);
						} else { // 相册选取
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/*");
							startActivityForResult(getImage,REQUEST_ALBUM);
						}
					}
				}).create();
		builder.show();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == REQUEST_ALBUM) { // 相册选取
				Uri uri = data.getData();
				Log.i("test", "uri = " + uri.toString());

				try {
					// The DATA column holds the image's file path on storage, which AddTextAndMore
					// receives instead of the content Uri.
					String[] proj = {MediaStore.Images.Media.DATA};

					// managedQuery hands the cursor to the Activity to manage, so it is not closed
					// here.
					Cursor cursor = managedQuery(uri, proj, null, null,null);
					if(cursor != null)
					{
						//按我个人理解 这个是获得用户选择的图片的索引值
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Only the first row is read, since a single picked Uri identifies one
						// image.
						cursor.moveToFirst();

						//最后根据索引值获取图片路径，结果类似/mnt/sdcard/DCIM/100ANDRO/DSC_0010_888.JPG
					String path = cursor.getString(colunm_index);
						// The check ignores case, so "JPG", "jpeg" and "PNG" are accepted too.
						if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg") || path.toLowerCase().endsWith("png")) {

							// The path goes on only when the extension test passes. Every other
							// outcome, including a null cursor or any exception thrown inside the
							// try, ends in the same centred "not available" toast.
							Intent intent = new Intent();
							intent.putExtra("imagePath", path);
							intent.setClass(HotPicsEditActivity.this,
									AddTextAndMore.class);
							startActivity(intent);
						} else {
							Log.i("test", "path not exist or not *.jpg *.png");

							Toast toast = Toast.makeText(getApplicationContext(),
									getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					else
					{
						Log.i("test", "cursor is null");

						Toast toast = Toast.makeText(getApplicationContext(),
								getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			} else if (requestCode == REQUEST_CAMERA) { //相机拍摄
				// With no output Uri in the capture Intent, the camera returns only a small
				// thumbnail Bitmap in the "data" extra, so that thumbnail is what gets saved.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				// The name is made of the date and the time down to the second, with underscores
				// in place of colons. Two captures within the same second therefore get the same
				// file name.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd_HH_mm_ss");
				String save_name = df.format(new Date())+".png";

				mFileUtils = new FileUtils(this);
				// The path returned by FileUtils.saveBitmap is passed on unchanged as "imagePath",
				// the same key the album branch uses.
				String savePath = mFileUtils.saveBitmap(bitmap, save_name);

				Log.i("test", "save fullsize img path is "+ savePath);

				Intent intent = new Intent();
				intent.putExtra("imagePath", savePath);
				intent.setClass(HotPicsEditActivity.this, AddTextAndMore.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called in pairs so that the analytics library can
		// measure how long this screen stays in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Caches the cell's ImageView on a recycled row view via setTag, so that findViewById runs
	 * only when a cell is first inflated.
	 */
	class ViewHolder{
		public ImageView img_content = null;
	}

	/**
	 * Supplies one cell per entry of adapterPicsWithTextIds. getItem and getItemId return
	 * placeholders, so the click listener works from the position alone.
	 */
	public class HotPicsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public HotPicsAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return adapterPicsWithTextIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				// 查找view中的元素
				holder = new ViewHolder();
				// A fresh cell is inflated only when the GridView has no recycled view to offer.
				// Otherwise the holder is taken back from the tag set here.
				convertView = mInflater.inflate(R.layout.hot_pics_item, null);
				holder.img_content = ((ImageView) convertView
						.findViewById(R.id.img_content));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// calc the gridview cell width and height
			GridView selfGridView = (GridView)parent;
			int mHorizontalSpacing = 0;
			int mNumColumns = selfGridView.getNumColumns();
			try
			{
				// GridView has no public getter for the spacing on older platforms, so its
				// private field is read by reflection. If the lookup throws, the spacing stays 0.
				Field field = GridView.class.getDeclaredField("mHorizontalSpacing");
				field.setAccessible(true);
				mHorizontalSpacing = field.getInt(selfGridView);
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			// Subtracts the gaps between columns from the grid width. For example, a grid 720 px
			// wide with 3 columns and 10 px spacing gives 720 - 2*10 = 700. The grid's own padding
			// is not subtracted.
			int img_width = selfGridView.getWidth() - (mNumColumns - 1)*mHorizontalSpacing;

			// Each cell is a square of img_width/mNumColumns on both sides, and integer division
			// drops the remainder. For example, 700/3 gives 233 px cells, leaving 1 px unused.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_width/mNumColumns,img_width/mNumColumns);
			holder.img_content.setLayoutParams(params);
			
			// Sets the image on every call, not just on inflation, because a recycled cell still
			// shows the picture from its previous position.
			holder.img_content.setImageResource(adapterPicsWithTextIds[position]);
			
			return convertView;
		}
    }

	/**
	 * The plain pictures sent on a tap. Entry i must be the same face as entry i of
	 * adapterPicsWithTextIds, since the grid draws one array and the click reads the other at the
	 * same index.
	 */
	private int[] adapterPicsIds = {
			R.drawable.hot_face_1,
			R.drawable.hot_face_2,
			R.drawable.hot_face_3,

			R.drawable.hot_face_4,
			R.drawable.hot_face_5,
			R.drawable.hot_face_6,

			R.drawable.hot_face_7,
			R.drawable.hot_face_8,
			R.drawable.hot_face_9,

			R.drawable.hot_face_10,
			R.drawable.hot_face_11,
			R.drawable.hot_face_12,

			R.drawable.hot_face_13,
			R.drawable.hot_face_14,
			R.drawable.hot_face_15,

			R.drawable.hot_face_16,
			R.drawable.hot_face_17,
			R.drawable.hot_face_18,

			R.drawable.hot_face_19,
			R.drawable.hot_face_20,
			R.drawable.hot_face_21,

			R.drawable.hot_face_22,
			R.drawable.hot_face_23,
			R.drawable.hot_face_24,

			R.drawable.hot_face_25,
			R.drawable.hot_face_26,
			R.drawable.hot_face_27,

			R.drawable.hot_face_28,
			R.drawable.hot_face_29,
			R.drawable.hot_face_30,

			R.drawable.hot_face_31,
			R.drawable.hot_face_32,
			R.drawable.hot_face_33,

			R.drawable.hot_face_34,
			R.drawable.hot_face_35,
			R.drawable.hot_face_36,

			R.drawable.hot_face_37,
			R.drawable.hot_face_38,
			R.drawable.hot_face_39,

			R.drawable.hot_face_40,
			R.drawable.hot_face_41,
			R.drawable.hot_face_42,

			R.drawable.hot_face_43,
			R.drawable.hot_face_44,
			R.drawable.hot_face_45,

			R.drawable.hot_face_46,
			R.drawable.hot_face_47,
			R.drawable.hot_face_48,

			R.drawable.hot_face_49,
			R.drawable.hot_face_50,
			R.drawable.hot_face_51,

			R.drawable.hot_face_52,
			R.drawable.hot_face_53,
			R.drawable.hot_face_54,

			R.drawable.hot_face_55,
			R.drawable.hot_face_56,
			R.drawable.hot_face_57,

			R.drawable.hot_face_58,
			R.drawable.hot_face_59,
			R.drawable.hot_face_60
	};

	/**
	 * The pictures drawn in the grid. The length of this array sets the adapter's count, so adding
	 * an entry here without adding one to adapterPicsIds would make a tap on the new cell read
	 * past the end of that array.
	 */
	private int[] adapterPicsWithTextIds = {
			R.drawable.hot_face_with_text_1,
			R.drawable.hot_face_with_text_2,
			R.drawable.hot_face_with_text_3,
			
			R.drawable.hot_face_with_text_4,
			R.drawable.hot_face_with_text_5,
			R.drawable.hot_face_with_text_6,
			
			R.drawable.hot_face_with_text_7,
			R.drawable.hot_face_with_text_8,
			R.drawable.hot_face_with_text_9,
			
			R.drawable.hot_face_with_text_10,
			R.drawable.hot_face_with_text_11,
			R.drawable.hot_face_with_text_12,
			
			R.drawable.hot_face_with_text_13,
			R.drawable.hot_face_with_text_14,
			R.drawable.hot_face_with_text_15,
			
			R.drawable.hot_face_with_text_16,
			R.drawable.hot_face_with_text_17,
			R.drawable.hot_face_with_text_18,
			
			R.drawable.hot_face_with_text_19,
			R.drawable.hot_face_with_text_20,
			R.drawable.hot_face_with_text_21,
			
			R.drawable.hot_face_with_text_22,
			R.drawable.hot_face_with_text_23,
			R.drawable.hot_face_with_text_24,
			
			R.drawable.hot_face_with_text_25,
			R.drawable.hot_face_with_text_26,
			R.drawable.hot_face_with_text_27,
			
			R.drawable.hot_face_with_text_28,
			R.drawable.hot_face_with_text_29,
			R.drawable.hot_face_with_text_30,
			
			R.drawable.hot_face_with_text_31,
			R.drawable.hot_face_with_text_32,
			R.drawable.hot_face_with_text_33,

			R.drawable.hot_face_with_text_34,
			R.drawable.hot_face_with_text_35,
			R.drawable.hot_face_with_text_36,

			R.drawable.hot_face_with_text_37,
			R.drawable.hot_face_with_text_38,
			R.drawable.hot_face_with_text_39,

			R.drawable.hot_face_with_text_40,
			R.drawable.hot_face_with_text_41,
			R.drawable.hot_face_with_text_42,

			R.drawable.hot_face_with_text_43,
			R.drawable.hot_face_with_text_44,
			R.drawable.hot_face_with_text_45,

			R.drawable.hot_face_with_text_46,
			R.drawable.hot_face_with_text_47,
			R.drawable.hot_face_with_text_48,

			R.drawable.hot_face_with_text_49,
			R.drawable.hot_face_with_text_50,
			R.drawable.hot_face_with_text_51,

			R.drawable.hot_face_with_text_52,
			R.drawable.hot_face_with_text_53,
			R.drawable.hot_face_with_text_54,

			R.drawable.hot_face_with_text_55,
			R.drawable.hot_face_with_text_56,
			R.drawable.hot_face_with_text_57,

			R.drawable.hot_face_with_text_58,
			R.drawable.hot_face_with_text_59,
			R.drawable.hot_face_with_text_60
	};

	private String[] mHeaderNames = {"\ufffd\ufffd\u0773\ufffd", "BBB", "CCC"};
	private Integer[] mHeaderPositions = {0, 22, 33};

	/**
	 * Turns a tapped grid position into the plain picture's resource id and starts AddTextAndMore
	 * with it under "picId", the key that distinguishes a built-in picture from an "imagePath"
	 * file.
	 */
	class PicsItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int picId = adapterPicsIds[position];
			Intent mIntent = new Intent();
			mIntent.setClass(HotPicsEditActivity.this, AddTextAndMore.class);
			mIntent.putExtra("picId", picId);
			startActivity(mIntent);
		}
	}
}
