/*
 * Runs the QR scanning screen: it shows the camera preview, maps the on-screen scan frame to crop
 * values in camera pixels, and acts on each decoded string. onResume opens the camera once a
 * preview surface exists, either at once or from surfaceCreated, and creates the CaptureHandler.
 * onPause quits that handler and closes the camera, so getHandler returns null while paused.
 * handleDecode either forwards the text to the open-progress screen or returns it to the caller,
 * then queues a preview restart on the handler. While the user has not used the light button, the
 * light sensor may call lightOff when it is dark.
 */
package com.ixlavex.views.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.helper.LightSensor;
import com.ixlavex.helper.LightSensor.LightListener;
import com.ixlavex.helper.StatusBarHelper;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.activities.HandOpenLockActivity;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.activities.UseHelpActivity;
import com.ixlavex.views.scan.camera.CameraManager;
import com.ixlavex.views.scan.decoding.CaptureHandler;
import com.ixlavex.views.scan.decoding.InactivityTimer;

import java.io.IOException;

/**
 * 二维码扫描类
 */
public class CaptureActivity extends BaseActivity implements Callback, OnClickListener, LightListener{

	/**
	 * Created by initCamera only after the camera opens, and set back to null in onPause.
	 */
	private CaptureHandler handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	
	/**
	 * From the scan_get_result_and_close extra: when true, the scan text goes back to the caller
	 * instead of to the progress screen, and the hand-entry button just closes.
	 */
	private boolean scanGetResultAndClose;
	private boolean twoOpenFlag;
	/**
	 * Is -1 when the extra is missing; it is passed on unchanged with twoOpenFlag to whichever
	 * screen opens next.
	 */
	private int twoOpenOrderId;
	
	private ImageView lightImage;
	private TextView lightDesc;
	
	/**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
	};
	
	public boolean isCropPending() {
        return cropPending;
    }
	
	/**
	 * Crop rectangle in camera pixels, written by initCamera each time the camera opens; all four
	 * values stay 0 before that.
	 */
	private int cropLeft = 0;
	
    public int getCropLeft() {
        return cropLeft;
    }
    
    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }
    
    private int cropTop = 0;
    
    public int getCropTop() {
        return cropTop;
    }
    
    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }
    
    private int cropWidth = 0;
    
    public int getCropWidth() {
        return cropWidth;
    }
    
    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }
    
    private int cropHeight = 0;
    
    public int getCropHeight() {
        return cropHeight;
    }
    
    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }
	
	private RelativeLayout captureContainer = null;
	private RelativeLayout cropLayout = null;
    private boolean cropPending = false;
    private TextView scanText;
    private TextView handOpenText;
    private LightSensor lightSensor;
	
    /**
     * True after lightOn() runs, which calls offLight, and false after lightOff(), which calls
     * openLight; it starts true without any camera call.
     */
    private boolean lightOn = true;
    /**
     * Once true, onLightChanged stops acting; it is never reset in this class.
     */
    private boolean lightToggledByUser = false;

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		StatusBarHelper.setTransparent(this);
		
		setContentView(R.layout.activity_qr_scan);
		ImageView helpImg = (ImageView) findViewById(R.id.help_img);
		ImageView backImg = (ImageView) findViewById(R.id.close_img);
		scanText = (TextView) findViewById(R.id.scan_text);
		LinearLayout handOpenLinerLayout = (LinearLayout)findViewById(R.id.hand_open);
		handOpenText = (TextView)findViewById(R.id.hand_open_text);
		LinearLayout lightOpen = (LinearLayout)findViewById(R.id.light_ll);
		lightDesc = (TextView)findViewById(R.id.light_desc);
		lightImage = (ImageView)findViewById(R.id.light_img);
		captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        
		startScanLineAnimation();

		helpImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		handOpenLinerLayout.setOnClickListener(this);
		lightOpen.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		//初始化 CameraManager
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		Intent intent = getIntent();
		scanGetResultAndClose = intent.getBooleanExtra("scan_get_result_and_close", false);
		twoOpenFlag = intent.getBooleanExtra("scan_two_open_flag", false);
		twoOpenOrderId = intent.getIntExtra("scan_two_open_order_id", -1);
		// Uses scanText and handOpenText, so initView must already have run.
		if(scanGetResultAndClose){
			scanText.setText(getString(R.string.scan_number_tips));
			handOpenText.setText(getString(R.string.scan_number_text));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the decode handler before the camera driver is closed, and drops it so that the
		// delayed light runnable skips lightOff.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();

		if(lightSensor != null){
			lightSensor.unregister();
		}

		// Puts the flag and button back in the lightOn state, calling offLight, so the next resume
		// starts from it; lightToggledByUser is left unchanged.
		if(!lightOn){
			lightOn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// Activity从后台返回
			initCamera(surfaceHolder);
		} else {
			// When hasSurface is false, surfaceCreated opens the camera later through the callback
			// registered here.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		assert audioService != null;
		// Silent and vibrate ringer modes turn the beep off for this resume, and initBeepPlayer
		// then creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepPlayer();
		//注册光线传感器
		registerLightSensor();

		// Vibration is turned on at every resume, whatever the ringer mode.
		vibrate = true;
	}

    @Override
    protected void onDestroy() {
    	
        inactivityTimer.shutdown();
        // The handler is normally already null here, because onPause runs before onDestroy.
        if(handler != null){
            handler.quitSynchronously();
        }
        inactivityTimer = null;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        // Tracked on every destroy, however the screen was left.
        EventTracker.track(R.string.click_saomakaimen_return);
        super.onDestroy();
    }
    
    private void registerLightSensor(){
		// The sensor object is reused across resumes and registered again each time; onPause
		// unregisters it.
		if(lightSensor == null){
			lightSensor = new LightSensor();
		}
		lightSensor.register(this);
	}

	// 初始化Camera 
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
                Point cameraResolution = CameraManager.get().getCameraResolution();
                // The resolution's x and y are swapped, so width is taken from y and height from
                // x.
                int width = cameraResolution.y;
                int height = cameraResolution.x;

                // 将扫描框在预览区域中的位置换算到相机分辨率
                int x = cropLayout.getLeft() * width / captureContainer.getWidth();
                int y = cropLayout.getTop() * height / captureContainer.getHeight();
                int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
                int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();

                setCropLeft(x);
                setCropTop(y);
                setCropWidth(cropWidth);
                setCropHeight(cropHeight);
                clearCropPending();
			
		} catch (IOException ioe) {
			// Any failure to open or measure leaves the handler unset, so no decoding starts until
			// initCamera runs again.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// 创建一个handler用于接收解码后的结果
		if (handler == null) {
			handler = new CaptureHandler(this );
		}
	}
    public void clearCropPending() {
        cropPending = false;
    }
	private void initBeepPlayer() {
		// Built once and reused; if prepare fails, the player is dropped and playFeedback skips
		// the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
	        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
	        try {
		           mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
		           file.close();
		           mediaPlayer.setVolume(0.5f, 0.5f);
		           mediaPlayer.prepare();
	        } catch (IOException e) {
	        	mediaPlayer = null;
	        }
	    }
	}
		
	/**手动点击切换按钮，lightToggledByUser 置为 true
	 */
	protected void toggleLight() {
		// Only the branch that calls lightOn() sets lightToggledByUser, after which the sensor
		// never calls lightOff again; the lightOff branch leaves lightOn false, and that alone
		// already stops the sensor path.
		if (lightOn) {
			lightOff();
		} else {
			lightOn();
			lightToggledByUser = true;
		}
	}

	private void lightOff() {
		lightOn = false;

		CameraManager.get().openLight();

		lightDesc.setText(getString(R.string.open_lock_light_off));
		lightImage.setImageResource(R.drawable.saoma_bnt_guanshoudian_s);
	}

	private void lightOn() {
		lightOn = true;

		CameraManager.get().offLight();

		lightDesc.setText(getString(R.string.open_lock_light_on));
		lightImage.setImageResource(R.drawable.saoma_bnt_kaishoudian_n);
	}
	
	/** 扫码框中线条不断上下移动动画 */
	private void startScanLineAnimation() {
		ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		
		// No horizontal movement; vertically the line moves from the top of its parent to 90% of
		// the parent's height in 2.5 s, at constant speed, then jumps back and repeats.
		TranslateAnimation translateAnimation = new TranslateAnimation(
			TranslateAnimation.ABSOLUTE, 0.0f, 
			TranslateAnimation.ABSOLUTE, 0.0f, 
			TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
			TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		translateAnimation.setDuration(2500);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.RESTART);
		translateAnimation.setInterpolator(new LinearInterpolator());
		scanLine.setAnimation(translateAnimation);
	}

	/* 新的二维码结果回调
	 * @param resultString 扫描结果
	 **/	
	public void handleDecode(String resultString) {
		// Each decode resets the inactivity timer and gives beep and vibration feedback before
		// acting.
		inactivityTimer.onActivity();
		playFeedback();
		if(!scanGetResultAndClose){
			// Keeps only the text after the first '=': "a?id=42" becomes "42" and "k=a=b" becomes
			// "a=b"; without an '=' the whole string is used as the device number.
			int startIndex = resultString.indexOf("=");
			if ( -1 != startIndex) {
				resultString = resultString.substring(startIndex + 1, resultString.length());
			}
			Intent intent = new Intent(getApplicationContext(), OpenProgressActivity.class);
			intent.putExtra("open_progress_device_no", resultString);
			intent.putExtra("open_progress_is_scan", true);
			intent.putExtra("scan_two_open_flag", twoOpenFlag);
			intent.putExtra("scan_two_open_order_id", twoOpenOrderId);
			openActivityForResult(intent, 10);
		}else {
			Intent result = new Intent();
			result.putExtra("scan_result", resultString);
			// The caller gets RESULT_CANCELED together with the scan_result extra, so it has to
			// read the extra rather than the result code.
			setResult(Activity.RESULT_CANCELED, result);
			finish();
		}
		// Runs in both branches and queues restart_preview on the handler after 3000 ms.
		handler.sendEmptyMessageDelayed(R.id.restart_preview, 3000);
	}

	/**
     * @Description 反馈 for qr code recognized
     * @return void
     */
	private void playFeedback() {
		// Sound needs both the ringer check and a prepared player; vibration lasts 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			assert vibrator != null;
			vibrator.vibrate(200L);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera; a repeated callback while hasSurface is true
		// is ignored.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated again instead of opening the camera.
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_img:
			EventTracker.track(R.string.click_saomakaimen_shiyongbangzhu);
			openActivity(UseHelpActivity.class);
			break;
		case R.id.close_img:
			finish();
			overridePendingTransition(R.anim.slide_in,
					R.anim.slide_out);
			break;
		case R.id.hand_open:
			openHandLock();
			break;
        case R.id.light_ll:
            EventTracker.track(R.string.click_saomakaimen_kaishoudiantong);
            toggleLight();
            break;
		default:
			break;
		}
	}

	private void openHandLock(){
		// In return-result mode the button closes without setting a result, so the caller receives
		// RESULT_CANCELED with no data.
		if(scanGetResultAndClose){
			finish();
		}else {
			Intent intent = new Intent(MPApplication.getContext(), HandOpenLockActivity.class);
			intent.putExtra("scan_two_open_flag", twoOpenFlag);
			intent.putExtra("scan_two_open_order_id", twoOpenOrderId);
			openActivityForResult(intent, 6);
			EventTracker.track(R.string.click_saomakaimen_shurubianhao);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results are matched by the request codes used here, 6 from HandOpenLockActivity and 10
		// from OpenProgressActivity; a result without data is ignored.
		if(intent != null){
			if (requestCode == 6) {
				if(intent.getBooleanExtra("hand_open_result", false)){
					finishWithResult();
				}
			}
			
			if (requestCode == 10) {
				if(intent.getBooleanExtra("open_progress_result", false)){
					finishWithResult();
				}
			}
		}
	}

	/**
	 * Tells the caller through scan_result_for_main that the next screen reported success; the
	 * result code is RESULT_CANCELED here as well.
	 */
	private void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("scan_result_for_main", true);
		setResult(Activity.RESULT_CANCELED, result);
		finish();
	}

	@Override
	public void onLightChanged(boolean isDark, float lux) {
		// The condition is checked when the call is posted, and again when lightOff runs 500 ms
		// later, with the camera still open (a pause drops the handler).
		if(!lightToggledByUser && isDark && lightOn){
        	new Handler().postDelayed(new Runnable(){   
         	    public void run() {   
         	    	if(!lightToggledByUser && lightOn && handler != null) lightOff();
         	    }   
         	 }, 500);
        }
	}

	@Override
	public void onSensorUnavailable() {

	}
}
