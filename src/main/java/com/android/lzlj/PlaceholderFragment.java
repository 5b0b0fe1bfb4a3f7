/*
 * Lets the user pick a photo from the album or camera, show it under a draggable frame or "plus
 * one" sticker overlay, turn it grey or into a sketch, add a coloured caption, and save and share
 * the framed area. Two grids choose the frame and the sticker; their clicks change the overlay
 * image and the drag bounds. Sizes measured in pre-draw listeners are passed to OnTouchMove
 * instances, which clamp each dragged view inside those bounds and share the _xDelta/_yDelta
 * offset. The mode buttons switch which grid shows and whether drag_area follows touches. Saving
 * runs clickScreenshot, then takeScreenShot, showDialog, DialogSaveBmpClick and finally showShare.
 */
package com.android.lzlj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.lzlj.customview.TouchImageView;
import com.android.lzlj.utils.FileUtils;
import com.android.lzlj.utils.ImageProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaceholderFragment extends Fragment {
	
	/**
	 * Album results, camera results and the grey or sketch output are all shown here.
	 */
	private TouchImageView user_pic = null; //用户选取的照片
	
	private Button button_convert_grey = null; //转灰色
	private Button button_convert_sketch = null; //转素描
	private Button button_add_text = null; //添加文字
	
	private Button button_state_frame = null; //显示图框
	private Button button_state_plus_one = null; //显示plus one
	
	private Button button_select = null; //选择照片
		
	private Button color_white = null; //字体颜色
	private Button color_black = null; //字体颜色
	private Button color_red = null; //字体颜色	
	private Button button_text_ok = null; //输入文字完成
	
	private EditText text_edit = null; //输入文字
	
	private ImageView drag_pic = null; //拖动效果层
	private ImageView drag_plus_one = null; //拖动效果层
	
	/**
	 * Stays empty until an album or camera result arrives; clickGrey_pic and clickSketch_pic
	 * reload from this path each time, so a filter always starts from the stored file and not from
	 * the image already shown.
	 */
	private String currentImgPath = ""; //当前用户选择的照片路径
	
	private GridView photo_frames = null; //图片框
	private GridView photo_plus_ones = null; //plus one
	
	private View rootView = null;	
	
	/**
	 * Set once, in user_area's pre-draw listener, and zero before that; an OnTouchMove built with
	 * zero bounds pins its view at margin 0, because the upper clamp goes negative and the lower
	 * clamp then raises it to 0.
	 */
	private int user_area_Width  = 0;  //用户照片区域宽
	private int user_area_Height = 0; //用户照片区域高
	
	/**
	 * Set first from drag_area's measured size, then to the pixel size of each chosen frame; these
	 * values bound pic_title while it is dragged.
	 */
	private int drag_area_Width = 0;  //拖动照片区域宽
	private int drag_area_Height = 0; //拖动照片区域高
	
	/**
	 * Distance between the finger's raw screen position and the dragged view's margins. It is
	 * written on ACTION_DOWN and read on ACTION_MOVE, and every OnTouchMove shares it.
	 */
	private int _xDelta = 0;
	private int _yDelta = 0;
	
	/*记录当前选中的图*/
	private int current_photo_frame_index1 = 0;
	/**
	 * currentLiner1 stays null until the first click in the frame grid, and getView checks that
	 * before drawing any highlight; the index2/currentLiner2 pair does the same for the sticker
	 * grid.
	 */
	private LinearLayout currentLiner1 = null;
	private int current_photo_frame_index2 = 0;
	private LinearLayout currentLiner2 = null;

	private RelativeLayout user_area = null;  //用户照片区域
	private RelativeLayout drag_area = null; //拖动照片区域
	
	private TextView pic_title = null; //照片名称
	
	private PhotoFramesAdapter mPhotoFramesAdapter = null; //图框适配器
	private PhotoPlusOnesAdapter mPhotoPlusOnesAdapter = null; //plus one适配器
					
	/**
	 * These codes tell onActivityResult which picker has returned.
	 */
	private final int REQUEST_ALBUM = 2014; //读取相册
	private final int REQUEST_CAMERA = 2015; //启动相机
	
	private LinearLayout edit_area = null;
	
	/**
	 * The dialog and its three views are created on the first showDialog call and reused after
	 * that.
	 */
	private Dialog mDialog = null; //对话框
	private Button d_ok = null;  //对话框确定按钮	
	private ImageView result = null; //对话框图像结果
	private Button d_cancel = null;  //对话框取消按钮		
	private FileUtils mFileUtils = null;
	
	public PlaceholderFragment() {
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated before initView, because every lookup there goes through rootView.
		rootView = inflater.inflate(R.layout.fragment_main, container, false);		
		
		initView();		
		// Runs after initView, because the listeners attach to the buttons that initView finds.
		setAction();
		
		mPhotoFramesAdapter = new PhotoFramesAdapter(getActivity());
		photo_frames.setAdapter(mPhotoFramesAdapter);
		
		photo_frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(currentLiner1 != null)
					currentLiner1.setBackgroundResource(android.R.color.transparent);						
				
				current_photo_frame_index1 = position;
				// This keeps the item view itself; getView moves the highlight to whichever view
				// shows this position after the GridView recycles it.
				currentLiner1 = (LinearLayout)view;
				currentLiner1.setBackgroundResource(R.drawable.border_red);
				
				// The chosen frame is shown in drag_pic, the layer that clickScreenshot later
				// crops.
				drag_pic.setImageResource(photo_frame_ids[position]);
				
				// Decoded only to read its size. For a 400×300 bitmap, the title's left margin may
				// then range from 0 to 400 minus the title's width.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), photo_frame_ids[position]);
				drag_area_Width = bmp.getWidth();
				drag_area_Height = bmp.getHeight();	
				
				// Replaces the title's earlier listener, so the new bounds take effect at once.
				pic_title.setOnTouchListener(new OnTouchMove(drag_area_Width, drag_area_Height));				
			}			
		});
		
		mPhotoPlusOnesAdapter = new PhotoPlusOnesAdapter(getActivity());
		photo_plus_ones.setAdapter(mPhotoPlusOnesAdapter);
		
		photo_plus_ones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(currentLiner2 != null)
					currentLiner2.setBackgroundResource(android.R.color.transparent);						
				
				current_photo_frame_index2 = position;
				currentLiner2 = (LinearLayout)view;
				currentLiner2.setBackgroundResource(R.drawable.border_blue);
				
				// Only the sticker image changes; its drag bounds stay at user_area's size.
				drag_plus_one.setImageResource(photo_plus_one_ids[position]);
			}			
		});
		
		ViewTreeObserver vto1 = user_area.getViewTreeObserver();
		// Sizes read zero before layout, so this waits for the first pre-draw with a positive
		// size. It removes itself so the setup runs once, and returns true so the draw goes ahead.
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				int height = user_area.getHeight();
				int width  = user_area.getWidth();
				
				if(width > 0 && height > 0)
				{
					user_area.getViewTreeObserver().removeOnPreDrawListener(this);
					
					user_area_Width = width;
					user_area_Height = height;
					
					drag_area.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));	
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drag_plus_one.getLayoutParams();
					// Places the sticker at the top-right corner; with a 720-wide area and a
					// 120-wide sticker, leftMargin becomes 600.
					params.leftMargin = user_area_Width - drag_plus_one.getWidth();
					params.topMargin  = 0;
					drag_plus_one.setLayoutParams(params);					
					
					drag_plus_one.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));					
				}	
				
				return true;
			}
        });		
		ViewTreeObserver vto2 = drag_area.getViewTreeObserver();
		// Same pattern for drag_area; its measured size bounds pic_title until a frame is picked.
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int height = drag_area.getHeight();
				int width  = drag_area.getWidth();
				
				if(width > 0 && height > 0)
				{
					drag_area.getViewTreeObserver().removeOnPreDrawListener(this);
					
					drag_area_Width = width;
					drag_area_Height = height;
					
					pic_title.setOnTouchListener(new OnTouchMove(drag_area_Width, drag_area_Height));					
				}	
				
				return true;
			}
        });
		
		return rootView;
	}	

	private void initView()
	{		
		user_area = (RelativeLayout)rootView.findViewById(R.id.user_area);		
		drag_area = (RelativeLayout)rootView.findViewById(R.id.drag_area);
		
		user_pic = (TouchImageView)rootView.findViewById(R.id.user_pic);			
		drag_pic = (ImageView)rootView.findViewById(R.id.drag_pic);
		drag_plus_one = (ImageView)rootView.findViewById(R.id.drag_plus_one);
		
		photo_frames = (GridView)rootView.findViewById(R.id.photo_frames);
		photo_plus_ones = (GridView)rootView.findViewById(R.id.photo_plus_ones);	
		
		pic_title = (TextView)rootView.findViewById(R.id.pic_title);
		pic_title.getPaint().setFakeBoldText(true);
		
		text_edit = (EditText)rootView.findViewById(R.id.text_edit);
		// Typed text is copied into pic_title, and Enter or "next" hides the input row.
		text_edit.addTextChangedListener(new InstantTextWatcher());
		text_edit.setOnEditorActionListener(new SearchEditListener());
		edit_area = (LinearLayout)rootView.findViewById(R.id.edit_area);
		
		button_select = (Button)rootView.findViewById(R.id.button_select);		
		button_state_frame = (Button)rootView.findViewById(R.id.button_state_frame);	
		button_state_plus_one = (Button)rootView.findViewById(R.id.button_state_plus_one);
				
		button_convert_grey = (Button)rootView.findViewById(R.id.button_convert_grey);	
		button_convert_sketch = (Button)rootView.findViewById(R.id.button_convert_sketch);
		button_add_text = (Button)rootView.findViewById(R.id.button_add_text);	
				
		button_text_ok = (Button)rootView.findViewById(R.id.button_text_ok);	
				
		color_white = (Button)rootView.findViewById(R.id.color_white);	
		color_black = (Button)rootView.findViewById(R.id.color_black);
		color_red = (Button)rootView.findViewById(R.id.color_red);	
	}
	
	private void setAction()
	{
		button_convert_grey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickGrey_pic();
			}
		});
		
		button_convert_sketch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSketch_pic();
			}
		});	
		
		button_add_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPic_add_text();
			}
		});	
		
		button_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSelect_pic();
			}
		});
		
		button_state_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_frames.setVisibility(View.VISIBLE);	
				photo_plus_ones.setVisibility(View.GONE);	
				drag_plus_one.setVisibility(View.GONE);
				
				// Frame mode makes drag_area draggable inside user_area again, using user_area's
				// stored size.
				drag_area.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));				
			}
		});
		
		button_state_plus_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_frames.setVisibility(View.GONE);	
				photo_plus_ones.setVisibility(View.VISIBLE);
				drag_plus_one.setVisibility(View.VISIBLE);
				
				// Sticker mode gives drag_area a listener that does not consume touches, so
				// drag_area stays put and only the sticker moves.
				drag_area.setOnTouchListener(new EmptyTouch());
			}
		});
		
		button_text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the input row disappears.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				edit_area.setVisibility(View.GONE);	  		
			}
		});
		
		color_white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.WHITE);		
			}
		});
		
		color_black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.BLACK);		
			}
		});	
		
		color_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_title.setTextColor(Color.RED);		
			}
		});		
	}
	
	public void clickSelect_pic()
	{
		takePhoto();	
	}
	
	public void clickGrey_pic()
	{
		ImageProcess imgp = new ImageProcess();			
		// Reloads the picture from currentImgPath instead of reusing the current bitmap, so grey
		// and sketch never stack on each other.
		Bitmap user_bmp = ImageProcess.getSmallBitmap(currentImgPath);		
		user_bmp = imgp.convertGreyImg(user_bmp);
		user_pic.setImageBitmap(user_bmp);
	}

	public void clickSketch_pic()
	{
		ImageProcess imgp = new ImageProcess();			
		Bitmap user_bmp = ImageProcess.getSmallBitmap(currentImgPath);		
		user_bmp = imgp.createPencli(user_bmp);
		user_pic.setImageBitmap(user_bmp);	
	}
	
	public void clickPic_add_text()
	{
		 // Only shows the caption and the input row; the caption text changes only once the user
		 // types.
		 pic_title.setVisibility(View.VISIBLE);
		 edit_area.setVisibility(View.VISIBLE);		
	}
	
	public void clickScreenshot()
	{					
		// takeScreenShot clears the title's background before capturing, so the border drawn on
		// the next line is missing from the image.
		Bitmap screenShort = takeScreenShot(getActivity());		
		
		pic_title.setBackgroundResource(R.drawable.border_blue);
		
		if(screenShort != null)
		{
			// The screenshot covers the whole decor view, so drag_pic's on-screen position serves
			// as the crop origin; drag_pic at (40, 300) and 500×500 in size yields that 500×500
			// square.
			int[] location = new int[2];
			drag_pic.getLocationOnScreen(location);
			
			//截取前景图像
			Bitmap  resultBitmap = Bitmap.createBitmap(screenShort, location[0], location[1], drag_pic.getWidth(), drag_pic.getHeight());
			showDialog(resultBitmap);
		}			
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or failed picker results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			// 如果是直接从相册获取
			if (requestCode == REQUEST_ALBUM) {
				Uri uri = data.getData();
				Log.i("test", "uri = " + uri.toString());
				try {					
					String[] proj = {MediaStore.Images.Media.DATA}; //Images.Media.DATA是图片路径
		            // Asks for the DATA column to turn the content URI into a file path.
		            Cursor cursor = getActivity().managedQuery(uri, proj, null,null,null);
		            if(cursor!=null ){	                
		                int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		                
		                // Only the first row is read.
		                cursor.moveToFirst();
		                
		                String path = cursor.getString(colunm_index);//这是本机的图片路径	
		                
		                // Only paths ending in jpg, jpeg or png, in any case, are accepted. Any other
		                // path, or a null cursor, shows the not-available toast.
		                if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg") || path.toLowerCase().endsWith("png")  ) {	                					                
		                		
		            		currentImgPath = path;
		            		
		    				Bitmap bitmap = ImageProcess.getSmallBitmap(path);		    					    			
		    				user_pic.setImageBitmap(bitmap);
						} else {
							Log.i("test", "path not exist or not *.jpg *.png");
							Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
		    	    		toast.setGravity(Gravity.CENTER, 0, 0);
		    	    		toast.show();
						}		                
		            }  
		            else{  
		                Log.i("test", "cursor is null");
		                
		                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
    	        		toast.setGravity(Gravity.CENTER, 0, 0);
    	        		toast.show();     
		            } 		            
				} catch (Exception e) {
					// Any exception inside the try, including one from lowercasing a null path,
					// ends in the same toast.
					e.printStackTrace();
					Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (requestCode == REQUEST_CAMERA) { // 调用Android系统自带的照相机拍照
				Bundle extras = data.getExtras();
				// With no output URI in the request, the capture intent returns a small bitmap in
				// the "data" extra.
				Bitmap bitmap = (Bitmap) extras.get("data");
								
				// The file name comes from the current time down to the second, plus ".png".
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
				String save_name = df.format(new Date()) + ".png";
				
				mFileUtils = new FileUtils(getActivity());
	
				String savePath = mFileUtils.saveBitmap(bitmap, save_name);
				Log.i("test", "save fullsize img path is " + savePath);
				
				// Pointing currentImgPath at the saved file lets grey and sketch reload the camera
				// photo.
				currentImgPath = savePath;
				user_pic.setImageBitmap(bitmap);
			}
		}
	}
	
	public void takePhoto() {
		// Order matters: index 0 opens the album and index 1 the camera, and onClick checks for 1.
		final CharSequence[] items = { getString(R.string.album),
				getString(R.string.camera) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(getString(R.string.take_photo)).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 1) { // 跳转到系统拍照界面
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera, REQUEST_CAMERA);
						} else { // 跳转到相册
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/*");
							startActivityForResult(getImage, REQUEST_ALBUM);
						}
					}
				}).create();
		builder.show();
	}
	
	private Bitmap takeScreenShot(Activity activity) {  
		
		//设置透明边框
		pic_title.setBackgroundColor(Color.TRANSPARENT);		
		
        // 允许当前窗口保存缓存信息  
        View view =activity.getWindow().getDecorView();  
        // Turning the cache on and building it makes getDrawingCache return the current contents
        // of the whole window.
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
        Bitmap b1 = view.getDrawingCache();  
  
        // 获取状态栏高度  
        Rect frame = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        int statusBarHeight = frame.top;  
  
        // 获取屏幕长和高  
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();  
        if (width > b1.getWidth()) {
            width = b1.getWidth();
        }
        if (height - statusBarHeight > b1.getHeight()) {
            height = b1.getHeight();
        }
        // The cache bitmap is copied before destroyDrawingCache, so the returned bitmap outlives
        // the cache.
        Bitmap b = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight());  
        view.destroyDrawingCache();  
        return b;  
    }
	
	private void showDialog(Bitmap bmp) {

		// Built once; the cancel button's listener only dismisses, so it never needs replacing.
		if (mDialog == null) {
			View view = View.inflate(getActivity(), R.layout.dialog, null);
			mDialog = new Dialog(getActivity(), R.style.dialog);
			d_ok = (Button) view.findViewById(R.id.d_ok);
			result = (ImageView) view.findViewById(R.id.result);		
			d_cancel = (Button) view.findViewById(R.id.d_cancel);

			mDialog.getWindow().setContentView(view);
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

			d_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					mDialog.dismiss();
				}

			});
		}
		
		// Replaced on every call, so OK saves the bitmap from this capture and not an older one.
		d_ok.setOnClickListener(new DialogSaveBmpClick(bmp));
		
		result.setImageBitmap(bmp);		

		// Window attributes are applied after show; a 1080-pixel-wide screen gives a dialog 648
		// pixels wide.
		mDialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
		int screenwidth = dm.widthPixels;
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setGravity(Gravity.CENTER);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (screenwidth * 0.6);

		mDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Keeps the bitmap to save. A click saves it under a time-based name, shows its path, closes
	 * the dialog, then opens sharing for that file.
	 */
	class DialogSaveBmpClick implements View.OnClickListener
	{
		private Bitmap mBmp = null;
		
		public DialogSaveBmpClick(Bitmap bmp)
		{
			mBmp = bmp;
		}
		
		@Override
		public void onClick(View v) {
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
			String save_name = df.format(new Date()) + ".png";
			
			mFileUtils = new FileUtils(getActivity());
			
			String savePath = mFileUtils.saveBitmap(mBmp, save_name);
			Log.i("test", "save fullsize img path is " + savePath);
			
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.download_img_path) + savePath, Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
			
			mDialog.dismiss();
			
			showShare(savePath); //分享					
		}
	}
	
	private void showShare(String savePath) {	
		
		// The SDK is initialised before the share panel is built and shown.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭SSO授权
		oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(  getString(R.string.share));
		// text是分享文本，所有平台都需要这个字段
		oks.setText("");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数		
		oks.setImagePath(savePath);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("说点什么吧");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite( getString(R.string.app_name));
		 
		// 启动分享GUI
		oks.show(getActivity());		
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();			
	}
	
    /**
     * Each frame grid cell shows one entry of photo_frame_ids. The click handler works by
     * position, so getItem and getItemId return placeholders.
     */
    public class PhotoFramesAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;

    	public PhotoFramesAdapter(Context context){
    		this.mInflater = LayoutInflater.from(context);
    	}

    	@Override
    	public int getCount() {
    		return photo_frame_ids.length;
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
    		// Reused cells keep their holder in the tag, which saves a findViewById for each bind.
    		FramesItemHolder cHolder = null;
    		if(convertView == null)
    		{
    			cHolder = new FramesItemHolder();

    			convertView = mInflater.inflate(R.layout.photo_frame_item, null);
    		
    			cHolder.item = (ImageView)convertView.findViewById(R.id.pic_item);
    			convertView.setTag(cHolder);
    		}
    		else
    		{
    			cHolder = (FramesItemHolder)convertView.getTag();
    		}    		
    			
    		cHolder.item.setImageResource(photo_frame_ids[position]);			
    		// A cell is highlighted only after a click and only at the chosen position; every
    		// other cell is made transparent, because recycled cells may still carry the old
    		// border.
    		boolean selected = currentLiner1 != null && position == current_photo_frame_index1;
    		if(selected) currentLiner1 = (LinearLayout)convertView;
    		convertView.setBackgroundResource(selected ? R.drawable.border_red : android.R.color.transparent);

    		return convertView;
    	}
    }
    
    /**
     * Same as the frame adapter, but for photo_plus_one_ids, with a blue highlight and the second
     * index/view pair.
     */
    public class PhotoPlusOnesAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;

    	public PhotoPlusOnesAdapter(Context context){
    		this.mInflater = LayoutInflater.from(context);
    	}

    	@Override
    	public int getCount() {
    		return photo_plus_one_ids.length;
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
    		// Reuses photo_frame_item and FramesItemHolder, the same cell layout as the frame
    		// grid.
    		FramesItemHolder cHolder = null;
    		if(convertView == null)
    		{
    			cHolder = new FramesItemHolder();

    			convertView = mInflater.inflate(R.layout.photo_frame_item, null);
    		
    			cHolder.item = (ImageView)convertView.findViewById(R.id.pic_item);
    			convertView.setTag(cHolder);
    		}
    		else
    		{
    			cHolder = (FramesItemHolder)convertView.getTag();
    		}    		
    			
    		cHolder.item.setImageResource(photo_plus_one_ids[position]);			
    		boolean selected = currentLiner2 != null && position == current_photo_frame_index2;
    		// Points currentLiner2 at the recycled cell now showing the chosen sticker, so the
    		// next click clears the right border.
    		if(selected) currentLiner2 = (LinearLayout)convertView;
    		convertView.setBackgroundResource(selected ? R.drawable.border_blue : android.R.color.transparent);

    		return convertView;
    	}
    }	
	
    /**
     * Caches the cell's ImageView so it is found once per inflated cell.
     */
    class FramesItemHolder {
		public ImageView item = null;	
	}
    
    /**
     * Drags a view by changing its RelativeLayout margins, keeping it inside a box whose size is
     * fixed when the listener is built.
     */
    class OnTouchMove implements View.OnTouchListener
    {
    	private int boundary_width  = 0;
    	private int boundary_height = 0;
    	
    	public OnTouchMove(int width, int height)
    	{
    		boundary_width = width;
    		boundary_height = height;
    	}
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			// Masking drops the pointer index, so multi-touch actions match these cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// For example, a press at raw X 300 on a view whose leftMargin is 200 stores 100.
				_xDelta = X - lParams.leftMargin;
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// Continuing that example with a 600 boundary and a 100-wide view: a move to 750
				// gives 650, which is clamped to 500; a move to 50 gives −50, which is raised to
				// 0.
				layoutParams.leftMargin = X - _xDelta;
				layoutParams.topMargin = Y - _yDelta;
				
				//边界判定
				if(layoutParams.leftMargin > boundary_width - v.getWidth())	
				{
					layoutParams.leftMargin = boundary_width - v.getWidth();				
				}
				if(layoutParams.leftMargin < 0)	
				{
					layoutParams.leftMargin = 0;				
				}
				
				if(layoutParams.topMargin > boundary_height - v.getHeight())	
				{
					layoutParams.topMargin = boundary_height - v.getHeight();				
				}
				
				if(layoutParams.topMargin < 0)	
				{
					layoutParams.topMargin = 0;				
				}
				
				// Negative right and bottom margins let the view reach past the parent's far
				// edges, so RelativeLayout does not shrink it as it nears them.
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;				
				v.setLayoutParams(layoutParams);
				break;
			}
			// Returning true for every action keeps the MOVE events coming after DOWN.
			return true;
		}
    }
    
    class EmptyTouch implements View.OnTouchListener
    {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {    		
    		// Returning false lets touches fall through, so the view no longer drags.
    		return false;
    	}
    }  
    
    class SearchEditListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// The input row hides on the IME "next" action or an Enter key event; returning true
			// for every action means the default handling never runs.
			if(actionId == EditorInfo.IME_ACTION_NEXT
					|| (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				edit_area.setVisibility(View.GONE);				
			}

			return true;
		}	    

	}
    
    class InstantTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {			

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {			
			// Empty text is skipped, so clearing the field keeps the last caption, and nothing is
			// copied while the caption is hidden.
			if(s.length() >= 1 && pic_title.getVisibility() == View.VISIBLE){
				pic_title.setText(s.toString());
			}			
		}	    

	}

	/**
	 * The grid position is the index into this array, both in the adapter and in the click
	 * handler.
	 */
	private int[] photo_frame_ids = new int[]{
								R.drawable.photo_frames_1,
								R.drawable.photo_frames_2,
								R.drawable.photo_frames_3,
								R.drawable.photo_frames_4,
								R.drawable.photo_frames_5,
								R.drawable.photo_frames_7,
								R.drawable.photo_frames_8,
								R.drawable.photo_frames_9,
								R.drawable.photo_frames_10,	
								R.drawable.photo_frames_11,
								R.drawable.photo_frames_12,								
								};
	
	/**
	 * Indexed by sticker grid position, the same way as photo_frame_ids.
	 */
	private int[] photo_plus_one_ids = new int[]{
								R.drawable.photo_plus_ones_1,
								R.drawable.photo_plus_ones_2,												
								R.drawable.photo_plus_ones_3,
								R.drawable.photo_plus_ones_4,
								R.drawable.photo_plus_ones_5,
								R.drawable.photo_plus_ones_6,
								R.drawable.photo_plus_ones_7,
								R.drawable.photo_plus_ones_8,
								R.drawable.photo_plus_ones_9,
								R.drawable.photo_plus_ones_10,																								
								R.drawable.photo_plus_ones_11,
								R.drawable.photo_plus_ones_12,
								R.drawable.photo_plus_ones_13,
								R.drawable.photo_plus_ones_14,																
								R.drawable.photo_plus_ones_15,
								R.drawable.photo_plus_ones_16,
								R.drawable.photo_plus_ones_17,
								R.drawable.photo_plus_ones_18,
								R.drawable.photo_plus_ones_19,
								R.drawable.photo_plus_ones_20,
								R.drawable.photo_plus_ones_21,
								R.drawable.photo_plus_ones_22,
								R.drawable.photo_plus_ones_23,
								R.drawable.photo_plus_ones_24,
								R.drawable.photo_plus_ones_25,
								R.drawable.photo_plus_ones_26,
								R.drawable.photo_plus_ones_27,
								R.drawable.photo_plus_ones_28,
								R.drawable.photo_plus_ones_29,
								R.drawable.photo_plus_ones_30,
								R.drawable.photo_plus_ones_31,
								R.drawable.photo_plus_ones_32,
								R.drawable.photo_plus_ones_33,
								R.drawable.photo_plus_ones_34,
								R.drawable.photo_plus_ones_35,
								R.drawable.photo_plus_ones_36,
								R.drawable.photo_plus_ones_37,
								R.drawable.photo_plus_ones_38,
								R.drawable.photo_plus_ones_39,
								R.drawable.photo_plus_ones_40,
								R.drawable.photo_plus_ones_41,
								R.drawable.photo_plus_ones_42,
								R.drawable.photo_plus_ones_43,
								R.drawable.photo_plus_ones_44,
								R.drawable.photo_plus_ones_45,
								R.drawable.photo_plus_ones_46,
								R.drawable.photo_plus_ones_47,
								R.drawable.photo_plus_ones_48,
								R.drawable.photo_plus_ones_49,
								R.drawable.photo_plus_ones_50,
								};
}
