/*
 * Lets the user lay a draggable overlay image and a movable, recolorable text caption over a
 * photo, then captures the photo area from the screen, previews it in a dialog, saves it as a PNG
 * and opens a share panel. onCreate sizes the window, binds the views and wires the listeners. A
 * one-shot pre-draw listener waits until layout gives the photo area a nonzero size, records that
 * size and only then attaches the drag handlers, which keep each moved view inside it. The photo
 * comes from an intent path or resource id, and takePhoto with onActivityResult can replace it
 * from the album or camera; saving runs clickSavePic, takeScreenShot, showDialog,
 * DialogSaveBmpClick and showShare in that order.
 */
package com.android.lzlj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.lzlj.customview.HorizontalListView;
import com.android.lzlj.customview.TouchImageView;
import com.android.lzlj.utils.FileUtils;
import com.android.lzlj.utils.ImageProcess;
import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddTextAndMore extends Activity{
	
	private Button button_return = null;
	private Button button_save = null;
	private TouchImageView user_pic = null;
	private ImageView drag_pic = null;
	private HorizontalListView photo_frames = null;
	
	//记录用户头像的显示区域高度和开度
	private int user_area_Width = 0;
	/**
	 * Both area sizes stay 0 until the pre-draw listener in initData sees a laid-out user_area;
	 * the drag bounds are copied from them at that moment.
	 */
	private int user_area_Height = 0;
	
	//每个图个拖动位置记录
	private int _xDelta = 0; // 这是手机屏幕点下时x坐标与图片左上x坐标的差值
	/**
	 * Shared by both OnTouchMove instances: ACTION_DOWN writes the offsets and ACTION_MOVE reads
	 * them, so a move uses the offset from the latest touch-down on either draggable view.
	 */
	private int _yDelta = 0;
	
	private int current_photo_frame_index = 0;
	private RelativeLayout user_area = null;
	/**
	 * The frame-strip item view last tapped, kept so its highlight can be cleared on the next tap;
	 * null until the first tap.
	 */
	private LinearLayout currentLiner = null;
	private RelativeLayout drag_area = null;
	
	private TextView pic_title = null;
	
	private PhotoFramesAdapter mPhotoFramesAdapter = null;
	/**
	 * Drawable id taken from the "picId" extra when no image path is given; it defaults to 0 when
	 * that extra is missing too.
	 */
	private int picId = 0;
	
	//弹出保存
	private Dialog mDialog=null;
	//分享弹框
	private Dialog sDialog = null;
	
	private Button d_ok=null;
	private ImageView result=null;
	private Button d_cancel=null;
	
	private Button color_white = null;
	private Button color_black = null;
	private Button color_red = null;
	private EditText text_edit = null;
	private Button button_text_ok = null;
	private Button open_local = null;
	
	
	//手机应用目录中，图片保存图片的文件夹
	private FileUtils mFileUtils = null;
	
	//用于处理系统相册回调成功后的请求码识别
	private final int REQUEST_ALBUM = 2014;
	/**
	 * Request codes that onActivityResult uses to tell an album pick from a camera capture.
	 */
	private final int REQUEST_CAMERA = 2015;
	private static int statusBarHeight = 0;
	
	/**
	 * Fifty overlay drawables; the adapter's count and the overlay image both index this array, so
	 * strip position N always shows drawable N in the strip and on the overlay.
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView, whose findViewById calls would otherwise return
		// null, and initView must run before initData, which uses the fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_add_text_and_more);
		adjustLayoutParams();
        initView();
    	initData();
	}
	
	 /**调整自身大小**/
    public void adjustLayoutParams(){
    	// Anchors the activity window to the bottom and stretches it to fill the screen in both
    	// directions.
    	final Window window = this.getWindow();
		
		// set params
		window.setGravity(Gravity.BOTTOM);
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
    }
    
    /**初始化控件**/
    public void initView(){
    	button_return = (Button)findViewById(R.id.button_return);
    	button_save = (Button)findViewById(R.id.button_save);
    	user_area = (RelativeLayout)findViewById(R.id.user_area);
    	drag_area = (RelativeLayout)findViewById(R.id.drag_area);
    	user_pic = (TouchImageView)findViewById(R.id.user_pic);
    	drag_pic = (ImageView)findViewById(R.id.drag_pic);
    	photo_frames = (HorizontalListView)findViewById(R.id.photo_frames);
    	pic_title = (TextView)findViewById(R.id.pic_title);
    	button_text_ok = (Button)findViewById(R.id.button_text_ok);
    	color_white = (Button)findViewById(R.id.color_white);
    	color_black = (Button)findViewById(R.id.color_black);
    	color_red = (Button)findViewById(R.id.color_red);
    	text_edit = (EditText)findViewById(R.id.text_edit);
    	// The watcher copies typed text into pic_title as it changes, so the caption updates
    	// without pressing the OK button.
    	text_edit.addTextChangedListener(new InstantTextWatcher());
    	
    }
    
    /**初始化数据设置监听器*/
	public void initData(){
		
		//退出不保存处理
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		
		//保存图片
		button_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Captures, crops and previews the current composition; nothing is written to
				// storage until the dialog's OK button is pressed.
				clickSavePic();		
			}
		});
		
		pic_title.getPaint().setFakeBoldText(true);
		button_text_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides the soft keyboard; the caption text has already been applied by
				// InstantTextWatcher.
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		color_white.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three color buttons change only the caption's text color, which is captured
				// as drawn when saving.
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
		
		String imagePath = getIntent().getStringExtra("imagePath");
		// A null or empty "imagePath" extra falls back to the drawable resource id; otherwise the
		// file at that path is decoded through ImageProcess.
		if( imagePath == null || "".equals(imagePath)){
			picId = getIntent().getIntExtra("picId", 0);
			user_pic.setImageResource(picId);
		}else{
			//取出原图
			ImageProcess mImageProcess = new ImageProcess();
			Bitmap bitmap = mImageProcess.getSmallBitmap(imagePath);
			user_pic.setImageBitmap(bitmap);
		}
		
		
		//处理边框点击事件
		mPhotoFramesAdapter = new PhotoFramesAdapter(this);
		photo_frames.setAdapter(mPhotoFramesAdapter);
		photo_frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the previous item's highlight before the tapped item gets the blue
				// border, so at most one item looks selected.
				if(currentLiner != null){
					currentLiner.setBackgroundResource(android.R.color.transparent);					
				}
				//有背景边框后，需要显示拖动的浮层
				drag_pic.setVisibility(View.VISIBLE);
				current_photo_frame_index = position;
				currentLiner = (LinearLayout)view;
				//设置当前边框选中效果
				currentLiner.setBackgroundResource(R.drawable.border_blue);
				// The same position the adapter used for this item picks the overlay drawable.
				drag_pic.setImageResource(photo_plus_one_ids[position]);
			}
		});
		
		//监视关键对象的变化
		ViewTreeObserver vto1 = user_area.getViewTreeObserver();
		// Before layout the area reports width and height 0, so the listener keeps waiting; once
		// both are positive it removes itself, so its body runs only once. Returning true lets
		// each pass draw normally.
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				int height = user_area.getHeight();
				int width = user_area.getWidth();
				if(width > 0 && height > 0){
					user_area.getViewTreeObserver().removeOnPreDrawListener(this);
					user_area_Width = width;
					user_area_Height = height;
					//拖动浮层的触点监听
					drag_area.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));
					pic_title.setOnTouchListener(new OnTouchMove(user_area_Width, user_area_Height));
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_title.getLayoutParams();
					// Centers the caption and places it one caption height above the bottom: a
					// 1080x1200 area with a 300x60 caption gives leftMargin 540-150=390 and
					// topMargin 1200-120=1080.
					params.leftMargin = user_area_Width/2 - pic_title.getWidth()/2;
					params.topMargin = user_area_Height - pic_title.getHeight()*2;
					pic_title.setLayoutParams(params); 
				}
				return true;
			}
		});
	}
	
	
	public void clickSavePic(){
    	Bitmap fullSzie = takeScreenShot(AddTextAndMore.this);
    	
    	// takeScreenShot made the caption background transparent before capturing; restoring the
    	// blue border here keeps it visible on screen but out of the saved image.
    	pic_title.setBackgroundResource(R.drawable.border_blue);
    	if(fullSzie !=null){
    		final int[] location = new int[2];
        	// getLocationOnScreen fills location with the view's absolute x and y on screen.
        	user_pic.getLocationOnScreen(location);
        	// The screenshot is the whole decor view, status bar rows included, so the on-screen
        	// y of user_pic is already its bitmap row.
        	Bitmap cutBitmap = Bitmap.createBitmap(fullSzie, location[0], location[1], user_pic.getWidth(),user_pic.getHeight());
        	// The dialog receives the crop, not the full screenshot.
        	showDialog(cutBitmap);
    	}
    }
	
	private Bitmap takeScreenShot(Activity context){
		// Hides the caption border so it is not drawn into the capture.
		pic_title.setBackgroundColor(Color.TRANSPARENT);
		// 获取Activity Window 对象，这个View 其实就是DecodeView
		View view = context.getWindow().getDecorView();
		// 打开绘图缓存
		view.setDrawingCacheEnabled(true);
		// 强制绘制缓存
		view.buildDrawingCache();
		// 调用getDrawingCache方法，由于上面已经调用过buildDrawingCache方法，这里得到的是View对象缓存
		Bitmap screenBitmap = view.getDrawingCache();

		//取出状态栏的大小
		Rect frame = new Rect();  
		// frame.top is the top of the window's visible display area, which sits below the status
		// bar.
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		// Stored in a static field; only the height clamp below reads it.
		statusBarHeight = frame.top;  
		// 获取屏幕长宽
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight();

		if (width > screenBitmap.getWidth())
			width = screenBitmap.getWidth();

		if (height - statusBarHeight > screenBitmap.getHeight())
			height = screenBitmap.getHeight();
		
		// Takes a full-size bitmap from the drawing cache before destroyDrawingCache below
		// releases the cache; callers crop the returned bitmap.
		Bitmap temp = Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(),
				screenBitmap.getHeight());
		// 销毁缓存信息
		view.destroyDrawingCache();
		
		return temp;
	}
	
	//CTextView的内容监听器
	class InstantTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is ignored, so deleting every character leaves the last caption in place;
			// nothing is copied while the caption is not visible.
			if(s.length() >= 1 && pic_title.getVisibility() == View.VISIBLE){
				pic_title.setText(s.toString());
			}
		}
		
	}
	
	/**
	 * 保存图片的对话框
	 * 根据布局文件dialog.xml生成dialog
	 */
	private void showDialog(Bitmap bmp){
		// The dialog, its views and the cancel listener are created on the first call and reused;
		// d_ok gets a new listener on every call so it saves the bitmap just passed in.
		if (mDialog == null) {
            //通过layoutInflater管理器从xml文件中实例化布局文件
            View view = View.inflate(this, R.layout.dialog, null);
            //创建dialog并设置相关参数
            mDialog = new Dialog(this, R.style.dialog);
            d_ok=(Button) view.findViewById(R.id.d_ok);
            result=(ImageView) view.findViewById(R.id.result);
            d_cancel=(Button) view.findViewById(R.id.d_cancel);
            mDialog.getWindow().setContentView(view);
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            //取消按钮的响应设置
            d_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
		d_ok.setOnClickListener(new DialogSaveBmpClick(bmp));
		result.setImageBitmap(bmp);
		// Dismissing then showing re-displays the dialog with the new preview whether or not it
		// was already open.
		mDialog.dismiss();
		mDialog.show();
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenwidth = dm.widthPixels;
	    
	    mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
	    mDialog.getWindow().setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        // The dialog takes 60% of the screen width, e.g. 648 px on a 1080 px-wide display, with
        // its height wrapping the content.
        lp.width = (int) (screenwidth * 0.6);
        mDialog.getWindow().setAttributes(lp);
	}
	
		
	/**保存按钮的OnClick处理类*/
	class DialogSaveBmpClick implements View.OnClickListener{

		/**
		 * The cropped bitmap this click will save.
		 */
		private Bitmap mBmp = null;
		
		public DialogSaveBmpClick(Bitmap bmp){
			mBmp = bmp;
		}
		
		@Override
		public void onClick(View v) {
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            // Names the file by local time to the second, so two saves in the same second produce
            // the same name.
            String save_name = df.format(new Date()) + ".png";
            mFileUtils = new FileUtils(AddTextAndMore.this);
        	// The returned path feeds both the toast and the share panel.
        	String savePath = mFileUtils.saveBitmap(mBmp, save_name);
        	Log.i("test", "save fullsize img path is " + savePath);
        	
        	//保存成功提示
        	Toast toast = Toast.makeText(AddTextAndMore.this.getApplicationContext(), 
        			getString(R.string.download_img_path) +savePath, Toast.LENGTH_LONG);
        	toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
        	
        	// Closes the preview before the share panel opens.
        	mDialog.dismiss();
        	
        	//分享保存的图片
        	showShare(savePath);
		}
	}
	
	//分享并返回
	private void showShare(String savePath) {
		// Initializes ShareSDK on every share before the OnekeyShare panel is configured and
		// shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// 分享时通知栏
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 分享标题
		oks.setTitle(getString(R.string.share));
		// 分享内容
		oks.setText("");
		// imagePath是图片的本地路径
		oks.setImagePath(savePath);
		// 评论
		oks.setComment("说点什么吧");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Drags a view by rewriting its RelativeLayout margins from raw screen coordinates, keeping it
	 * inside the width and height fixed at construction.
	 */
	class OnTouchMove implements View.OnTouchListener{
		private int boundary_width = 0;
		private int boundary_height = 0;
		public OnTouchMove(int width, int height){
			this.boundary_width = width;
			this.boundary_height = height;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RelativeLayout.LayoutParams lParams =(RelativeLayout.LayoutParams) v.getLayoutParams();
				// Example: a touch-down at raw X 500 on a view with leftMargin 200 stores 300; a
				// move to X 560 then sets leftMargin 560-300=260, so the view follows the finger
				// without jumping.
				_xDelta = X - lParams.leftMargin; // move 事件时获取具体坐标用
				_yDelta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams lParams2 =(RelativeLayout.LayoutParams) v.getLayoutParams();
		        lParams2.leftMargin = X - _xDelta;
		        lParams2.topMargin = Y - _yDelta;
		        // Clamps so the view stays fully inside the area: with a 1080 px bound and a 200
		        // px-wide view, leftMargin is limited to 0..880; the top margin is limited the
		        // same way.
		        if(lParams2.leftMargin > (boundary_width - v.getWidth())){
		        	lParams2.leftMargin = boundary_width - v.getWidth();
		        }
		        if(lParams2.leftMargin < 0){
		        	lParams2.leftMargin = 0;
		        }
		        if(lParams2.topMargin > (boundary_height - v.getHeight())){
		        	lParams2.topMargin = boundary_height - v.getHeight();
		        }
		        if(lParams2.topMargin < 0){
		        	lParams2.topMargin = 0;
		        }
		        lParams2.rightMargin = -250;
		        lParams2.bottomMargin = -250;
		        v.setLayoutParams(lParams2);
				break;
			}
			
			// Returning true consumes every event, including ACTION_DOWN, so the view keeps
			// receiving the MOVE events that follow.
			return true;
		}
		
	}
	
	// PhotoFramesAdapter
	public class PhotoFramesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public PhotoFramesAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One strip item per overlay drawable.
			return photo_plus_one_ids.length;
		}
		
		@Override
		public Object getItem(int position) {
			// Items carry no data object or id; the click listener relies only on the position.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FramesItemHolder cHolder;
			// View-holder pattern: a new row is inflated only when none is offered for recycling,
			// and a recycled row reuses its tagged ImageView lookup.
			if (convertView == null) {
				cHolder = new FramesItemHolder();
				convertView = mInflater.inflate(R.layout.plus_one_item, null);
				cHolder.item = (ImageView) convertView.findViewById(R.id.pic_item);
				convertView.setTag(cHolder);
			} else {
				cHolder = (FramesItemHolder) convertView.getTag();
			}
			cHolder.item.setImageResource(photo_plus_one_ids[position]);
			return convertView;
		}
	}
	
	class FramesItemHolder {
		public ImageView item = null;
	}
	
	/**拍照或相册**/
    public void takePhoto(){
    	// Choice 0 opens the album picker and choice 1 the camera, matching the item index checked
    	// below.
    	String[] select = new String[2];
    	select[0] = getString(R.string.album);
    	select[1] = getString(R.string.camera);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
    	
    	builder.setTitle(getString(R.string.take_photo))
    	       .setItems(select, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int item) {
    	        	   if(item == 1){
    	        		   Intent getImageByCamera =  new Intent("android.media.action.IMAGE_CAPTURE");  
    	        		   startActivityForResult(getImageByCamera, REQUEST_CAMERA);
    	        	   } else {
    	   			       // A GET_CONTENT request for any image type, limited to openable
    	   			       // content.
    	   			       Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
    	   			       getImage.addCategory(Intent.CATEGORY_OPENABLE);
    	   				   getImage.setType("image/*");
    	   		           startActivityForResult(getImage, REQUEST_ALBUM);
    	        	   }
    	           }
    	    }).create();
    	builder.show();
    }
	
	//处理系统回调：startActivityForResult的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK, such as a cancelled pick, are ignored.
		if(resultCode == Activity.RESULT_OK) {
	       if(requestCode == REQUEST_ALBUM) {//从相册获取
	    	   Uri uri = data.getData();
	           Log.i("test", "uri = " + uri.toString());
	          
	           try {
	        	   String[] proj = { MediaColumns.DATA };
	               // managedQuery ties the cursor to the activity lifecycle; it asks only for the
	               // file-path column of the picked item.
	               Cursor cursor = managedQuery(uri, proj, null, null, null);
	               if (cursor != null) {
	                   int column_index = cursor
	                                   .getColumnIndexOrThrow(MediaColumns.DATA);
	                   cursor.moveToFirst();
	                   String path = cursor.getString(column_index);
	                   // making sure it's a picture
	                   if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg") || path.toLowerCase().endsWith("png")) {
	               	  		//取出原图
	            	   		ImageProcess mImageProcess = new ImageProcess();
	           	   		    Bitmap bitmap = mImageProcess.getSmallBitmap(path);
	           	   			user_pic.setImageBitmap(bitmap);
	                   } else {
	                        Log.i("test", "path not exist or not *.jpg *.png");
	                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pic_notAvailable) , Toast.LENGTH_LONG);
	                	    //显示toast信息
	                	    toast.setGravity(Gravity.CENTER, 0, 0);
	                	    toast.show();
	       	            }
	               } else {
	               			Log.i("test", "cursor is null");
	                   Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
	            	   //显示toast信息
	            	   toast.setGravity(Gravity.CENTER, 0, 0);
	            	   toast.show();
	               }
	           } catch (Exception e) {
	               e.printStackTrace();
	               Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.pic_notAvailable), Toast.LENGTH_LONG);
	               toast.setGravity(Gravity.CENTER, 0, 0);
	               toast.show();
	           }	         
	       } else if(requestCode == REQUEST_CAMERA){//系统相机拍照
	    	   // Without an output URI the camera returns its picture as a Bitmap in the "data"
	    	   // extra; it is saved under a timestamp name and then shown as the photo.
	    	   Bitmap bitmap = (Bitmap) data.getExtras().get("data");
	    	   //保存原始图片到SD卡
	           SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
	           String save_name = df.format(new Date()) + ".png";
	           mFileUtils = new FileUtils(AddTextAndMore.this);
	           String savePath = mFileUtils.saveBitmap(bitmap, save_name);
	           Log.i("test", "save fullsize img path is " + savePath);
	           user_pic.setImageBitmap(bitmap);	       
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
	   // Paired with StatService.onPause below so the statistics service sees this screen's
	   // visible period.
	   StatService.onResume(this);
	}
	 
	 @Override 
	 public void onPause() {
		 super.onPause(); 
		 StatService.onPause(this);
	 }
	 
}
