/*
 * Finds up to the requested number of faces in a bitmap with the platform FaceDetector and returns
 * one square bounding rectangle per face found.
 */
package com.brirotra.lib.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;

public class EasyDetector {

	public static Rect[] detector(Bitmap bmp, int numberOfFaces) {
		
		// FaceDetector works on RGB_565 bitmaps, so a converted copy is searched and the caller's
		// bitmap is left unchanged.
		Bitmap myBitmap = bmp.copy(Bitmap.Config.RGB_565, true);
		Face [] myFace = new Face[numberOfFaces];
		FaceDetector faceDetector = new FaceDetector(myBitmap.getWidth(), myBitmap.getHeight(), numberOfFaces);
		int faceCount = faceDetector.findFaces(myBitmap, myFace);
		Rect[] faceRec=new Rect[faceCount];
		
		for (int i = 0; i < faceCount; i++) {
			Face face = myFace[i];
			PointF myMidPoint = new PointF();
			face.getMidPoint(myMidPoint);
			float myEyesDistance = face.eyesDistance();
			// Each square is centred on the face midpoint and is four eye-distances wide; e.g.
			// midpoint (100,80) and eye distance 20 give Rect(60,40,140,120).
			faceRec[i]=new Rect(
					(int)(myMidPoint.x - 2 * myEyesDistance),
	                (int)(myMidPoint.y  - 2 * myEyesDistance),
	                (int)(myMidPoint.x + 2*myEyesDistance),
	                (int)(myMidPoint.y + 2* myEyesDistance));
		}
		return faceRec;
	}
	
}
