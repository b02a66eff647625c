// Stand-in for the native face module com.JNI_ShangChaoLa.FaceModule (a JNI library): it works on
// the luminance (Y) plane of the upright NV21 frame it is given. A frame with enough contrast holds
// one face: the box around the pixels brighter than the frame's mean. The light is the face box's
// mean luminance. The eyes are the dark spots (darker than half the light) in the left and right
// inner part of the face box's upper half; an eye's openness is the spot's height per mille of its
// width (0 when no spot is seen), and the spots' centres give the landmarks and the pose.
package com.JNI_ShangChaoLa;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FaceModule {

    // Below this standard deviation of luminance a frame is taken as holding no face.
    private static final double MIN_CONTRAST = 16;

    private static final AtomicLong nextHandle = new AtomicLong(1);

    private final Map<Long, Face> faces = new HashMap<>();

    private static class Face {
        int light;
        int[] pose = new int[3];
        int[] eyeMouth = new int[4];
        int[] keyPoints = new int[18];
        int[] rect = new int[8];
    }

    public synchronized long LQ_Init(Context context) {
        long handle = nextHandle.getAndIncrement();
        faces.put(handle, new Face());
        return handle;
    }

    public synchronized void LQ_Uninit(long handle) {
        faces.remove(handle);
    }

    /**
     * Looks for a face in the frame and keeps what it finds for the LQ_Get calls on this handle.
     * Returns the number of faces (0 or 1), or -1 for an unknown handle or a too short frame.
     */
    public synchronized int LQ_Face_Loc(long handle, byte[] frame, int width, int height) {
        Face face = faces.get(handle);
        if (face == null || frame == null || width <= 0 || height <= 0 || frame.length < width * height) {
            return -1;
        }
        int size = width * height;
        long sum = 0;
        for (int i = 0; i < size; i++) {
            sum += frame[i] & 0xff;
        }
        double mean = (double) sum / size;
        double variance = 0;
        for (int i = 0; i < size; i++) {
            double d = (frame[i] & 0xff) - mean;
            variance += d * d;
        }
        if (Math.sqrt(variance / size) < MIN_CONTRAST) {
            return 0;
        }
        int[] rowCount = new int[height];
        int[] colCount = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((frame[y * width + x] & 0xff) > mean) {
                    rowCount[y]++;
                    colCount[x]++;
                }
            }
        }
        int top = first(rowCount, width / 8), bottom = last(rowCount, width / 8);
        int left = first(colCount, height / 8), right = last(colCount, height / 8);
        if (top < 0 || left < 0 || bottom - top < 8 || right - left < 8) {
            return 0;
        }
        int faceWidth = right - left + 1;
        int faceHeight = bottom - top + 1;
        face.light = (int) Math.round(meanLuminance(frame, width, left, top, right + 1, bottom + 1));
        int dark = face.light / 2;

        int eyeTop = top + faceHeight / 4, eyeBottom = top + faceHeight / 2;
        int middle = left + faceWidth / 2;
        int[] leftEye = darkSpot(frame, width, left + faceWidth / 8, eyeTop, middle, eyeBottom, dark);
        int[] rightEye = darkSpot(frame, width, middle, eyeTop, right + 1 - faceWidth / 8, eyeBottom, dark);
        int mouthLeft = left + faceWidth / 4, mouthRight = right + 1 - faceWidth / 4;
        int[] mouth = darkSpot(frame, width, mouthLeft, top + faceHeight * 5 / 8, mouthRight, top + faceHeight * 7 / 8, dark);

        face.eyeMouth = new int[]{
                leftEye[2],
                (int) Math.round(Math.hypot(rightEye[0] - leftEye[0], rightEye[1] - leftEye[1])),
                rightEye[2],
                mouth[2]
        };
        int eyesX = (leftEye[0] + rightEye[0]) / 2;
        int eyesY = (leftEye[1] + rightEye[1]) / 2;
        int pitch = (eyesY - (top + faceHeight * 3 / 8)) * 180 / faceHeight;
        int yaw = (eyesX - (left + faceWidth / 2)) * 180 / faceWidth;
        int roll = (int) Math.round(Math.toDegrees(Math.atan2(rightEye[1] - leftEye[1], rightEye[0] - leftEye[0])));
        face.pose = new int[]{pitch, yaw, roll};
        int cheekY = eyesY + faceHeight / 4;
        face.keyPoints = new int[]{
                leftEye[0], leftEye[1],
                rightEye[0], rightEye[1],
                eyesX, top + faceHeight * 9 / 16,
                mouthLeft, mouth[1],
                mouthRight, mouth[1],
                mouth[0], mouth[1],
                left + faceWidth / 2, bottom,
                left, cheekY,
                right, cheekY
        };
        face.rect = new int[]{left, top, right, top, left, bottom, right, bottom};
        return 1;
    }

    public synchronized int LQ_GetLight(long handle) {
        return faces.get(handle).light;
    }

    /** Pitch, yaw and roll in degrees. */
    public synchronized int[] LQ_GetPose(long handle) {
        return faces.get(handle).pose.clone();
    }

    /** Left eye openness, distance between the eyes, right eye openness, mouth openness. */
    public synchronized int[] LQ_GetEyeMouth(long handle) {
        return faces.get(handle).eyeMouth.clone();
    }

    /**
     * Nine points as x, y pairs: left eye, right eye, nose, mouth left, mouth right, mouth centre,
     * chin, left cheek, right cheek.
     */
    public synchronized int[] LQ_Get9KeyPoints(long handle) {
        return faces.get(handle).keyPoints.clone();
    }

    /** The face box's corners as x, y pairs: top-left, top-right, bottom-left, bottom-right. */
    public synchronized int[] LQ_GetFaceRect(long handle) {
        return faces.get(handle).rect.clone();
    }

    private static int first(int[] counts, int min) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }

    private static int last(int[] counts, int min) {
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }

    private static double meanLuminance(byte[] frame, int width, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += frame[y * width + x] & 0xff;
            }
        }
        return (double) sum / Math.max(1, (x1 - x0) * (y1 - y0));
    }

    /**
     * Centre (x, y) of the pixels darker than the limit in the box, or the box centre when there
     * are none, and the height of their extent per mille of its width.
     */
    private static int[] darkSpot(byte[] frame, int width, int x0, int y0, int x1, int y1, int limit) {
        long sumX = 0, sumY = 0;
        int count = 0;
        int minX = x1, maxX = x0, minY = y1, maxY = y0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if ((frame[y * width + x] & 0xff) < limit) {
                    sumX += x;
                    sumY += y;
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (count == 0) {
            return new int[]{(x0 + x1) / 2, (y0 + y1) / 2, 0};
        }
        return new int[]{(int) (sumX / count), (int) (sumY / count), (maxY - minY + 1) * 1000 / (maxX - minX + 1)};
    }
}
