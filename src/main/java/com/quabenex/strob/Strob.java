package com.quabenex.strob;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface used as the camera preview display when lighting the flash. Flash is attempted only if
 * the device reports a camera flash.
 */
public class Strob extends SurfaceView implements SurfaceHolder.Callback {	
	private boolean isFlash = false;
	private SurfaceHolder m_Holder;
	private Camera m_Camera;
	private boolean run=false;
	private static final String TAG=Strob.class.getSimpleName();
	public Strob(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Holder = getHolder();
		m_Holder.addCallback(this);
		m_Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			isFlash = true;
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	@Override
	public void surfaceChanged(SurfaceHolder hol, int format, int width,
			int height) {		
	}
	/**
	 * Each call opens the camera, sets torch mode, attaches this surface, starts the preview and
	 * releases it. Any failure, such as the camera being busy, is caught and printed, and a camera
	 * that it opened is released.
	 */
	public void flash(){
		Log.v(TAG, "isFlash  " +  isFlash);
		try{
			SurfaceHolder hl = super.getHolder();
			if (isFlash) {
				run=true;
				m_Camera = Camera.open();
				Camera.Parameters p = m_Camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				m_Camera.setParameters(p);
				m_Camera.setPreviewDisplay(hl);
				m_Camera.startPreview();
				m_Camera.release();
				m_Camera = null;
				surfaceDestroyed(hl);
			}			
		}catch(Exception e){
			e.printStackTrace();
			surfaceDestroyed(getHolder());
		}	
	}
	/**
	 * Releases the camera only when flash marked a run, and clears that mark.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isFlash) {
			if(run){
			run=false;
			if(m_Camera != null)
				m_Camera.release();
			m_Camera = null;
			Log.v(TAG, "surfaceDestroyed");
			}
		}
	}
}
