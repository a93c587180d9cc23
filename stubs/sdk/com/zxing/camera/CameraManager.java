package com.zxing.camera;

/**
 * Stand-in for the scanner's CameraManager: there is no camera, so the torch is only a flag that
 * flashHandler() switches on and off.
 */
public class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	private boolean torchOn;

	public static CameraManager get() {
		return cameraManager;
	}

	public void flashHandler() {
		torchOn = !torchOn;
	}

	public boolean isTorchOn() {
		return torchOn;
	}
}
