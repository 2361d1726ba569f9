/*
 * Static geometry helpers for Vector3 points, angles in degrees, and growing the frame tables that
 * FrameAnimation uses. A static block fills sine, cosine and tangent tables for whole degrees 0 to
 * 90. angleDegrees searches the tangent table, and rotateX and rotateY read the other two tables
 * through fastSin and fastCos, so those results use angles rounded down to whole degrees.
 */
package com.taltavik.game;

import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.platform.SpriteFrame;

public final class MathUtil {
    static float[] SIN_TABLE;
    static float[] COS_TABLE;
    static float[] TAN_TABLE;
    
    static {
		SIN_TABLE = new float[91];
		COS_TABLE = new float[91];
		TAN_TABLE = new float[91];
		for (int i = 0; i <= 90; ++i) {
			MathUtil.SIN_TABLE[i] = (float) Math.sin(i * Math.PI / 180.0);
			MathUtil.COS_TABLE[i] = (float) Math.cos(i * Math.PI / 180.0);
			MathUtil.TAN_TABLE[i] = (float) Math.tan(i * Math.PI / 180.0);
		}
	}
    /**
     * Sums the axis differences and truncates: (0,0) to (3.7,2) gives 5.
     */
    public static int manhattanDistance(final Vector3 start, final Vector3 end) {
        return (int)(Math.abs(start.x - end.x) + Math.abs(start.y - end.y));
    }
    
    public static float distance(final Vector3 start, final Vector3 end) {
        final float x1 = start.x;
        final float y1 = start.y;
        final float x2 = end.x;
        final float y2 = end.y;
        return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
    
    /**
     * Direction from u to v in whole degrees. The slope of the unit vector is matched to the
     * nearest tangent entry to get a first-quadrant angle, and the quadrant is then applied. The
     * result is 360 minus that angle, giving a value in (0, 360], or 0 when u equals v. For
     * example, v - u of (1, 1) gives 45 and returns 315, and (1, 0) gives 0 and returns 360.
     */
    public static double angleDegrees(final Vector3 u, final Vector3 v) {
        final Vector3 w = new Vector3(v.x - u.x, v.y - u.y);
        int angle = -1;
        float lengthSquared = w.x * w.x + w.y * w.y;
        double degrees;
        if (lengthSquared == 0.0f) {
            degrees = 0.0;
        }
        else {
            lengthSquared = 1.0f / (float)Math.sqrt(lengthSquared);
            w.x *= lengthSquared;
            w.y *= lengthSquared;
            if (w.x != 0.0f) {
                final float ratio = Math.abs(w.y / w.x);
                final float[] table = MathUtil.TAN_TABLE;
                int start = 0;
                int end = table.length - 1;

                // binary search for the tangent table entry closest to the ratio
                while(start <= end) {
                    int m = (start + end) / 2;
                    if(ratio == table[m]) {
                        angle = m;
                        break;
                    }
                    if(ratio > table[m] && ratio < table[m+1]) {

                        if(table[m+1] - ratio < ratio - table[m])
                            angle = m+1;
                        else
                            angle = m;

                        break;

                    }else if(ratio < table[m] && ratio > table[m-1]) {

                        if(ratio - table[m-1] < table[m] - ratio)
                            angle = m-1;
                        else
                            angle = m;

                        break;

                    }else if(ratio > table[m]) {
                        start = m+1;
                        continue;
                    }else if(ratio < table[m]) {
                        end = m-1;
                        continue;
                    }
                }
            }
            else {
                // A vertical vector has no slope: straight +y ends as 270, and straight -y ends as
                // 90.
                angle = 90;
            }
            if (w.x < 0.0f && w.y >= 0.0f) {
                angle = 180 - angle;
            }
            else if (w.x <= 0.0f && w.y < 0.0f) {
                angle += 180;
            }
            else if (w.x > 0.0f && w.y < 0.0f) {
                angle = 360 - angle;
            }
            degrees = 360 - angle;
        }
        return degrees;
    }
    
    public static double angleBetween(final float x1, final float y1, final float x2, final float y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        // Negates the atan2 angle, so (0,0) to (0,1) gives -90; the range is -180 to 180.
        return -(float)Math.toDegrees(Math.atan2(dy, dx));
    }
    
    
    /**
     * Wraps into [0, 360): 725 gives 5, -30 gives 330, and -360 first reaches 360 and is then set
     * to 0.
     */
    public static float normalizeAngle(final float degrees) {
        float angle = degrees;
        if (angle >= 360.0f) {
            angle -= (int)(angle / 360.0f) * 360;
        }
        if (angle < 0.0f) {
            angle += (int)(-angle / 360.0f + 1.0f) * 360;
            if (angle == 360.0f) {
                angle = 0.0f;
            }
        }
        return angle;
    }
    
    public static float sinDeg(final float degrees) {
        return (float)Math.sin(Math.toRadians(degrees));
    }
    
    public static float lerp(final float y1, final float y2, final float mu) {
        return y1 + (y2 - y1) * mu;
    }
    
    /**
     * Angles above 90 recurse through sin(a) = cos(a - 90), each step lowering the angle by 90
     * until a table entry can be read.
     */
    private static float fastSin(final float a) {
        final float degrees = normalizeAngle(a);
        if (degrees > 90.0f) {
            return fastCos(degrees - 90.0f);
        }
        return MathUtil.SIN_TABLE[(int)degrees];
    }
    
    /**
     * Uses cos(a) = -sin(a - 90) for angles above 90.
     */
    private static float fastCos(final float a) {
        final float degrees = normalizeAngle(a);
        if (degrees > 90.0f) {
            return -fastSin(degrees - 90.0f);
        }
        return MathUtil.COS_TABLE[(int)degrees];
    }
    
    /**
     * Rotates (x1, y1) about (x0, y0) by a degrees. With offset (10, 0) and a = 90, x lands at
     * about x0 and rotateY gives y0 - 10.
     */
    public static float rotateX(final float x0, final float y0, final float x1, final float y1, final float a) {
        return (x1 - x0) * fastCos(a) + x0 + (y1 - y0) * fastSin(a);
    }
    
    public static float rotateY(final float x0, final float y0, final float x1, final float y1, final float a) {
        return y0 - (x1 - x0) * fastSin(a) + (y1 - y0) * fastCos(a);
    }
    
    /**
     * Returns a copy one slot longer whose new last slot is null; the inner arrays are shared, not
     * copied.
     */
    public static int[][] growIntTable(final int[][] orig) {
        final int[][] rval = new int[orig.length + 1][];
        System.arraycopy(orig, 0, rval, 0, orig.length);
        return rval;
    }
    
    public static SpriteFrame[][] growFrameTable(final SpriteFrame[][] orig) {
        final SpriteFrame[][] rval = new SpriteFrame[orig.length + 1][];
        System.arraycopy(orig, 0, rval, 0, orig.length);
        return rval;
    }
    
    /**
     * Checks the cheap bounding box before the polygon test and returns null on a miss, where
     * SpineBounds.isHit returns an empty string.
     */
    public static String hitAttachmentName(final float x, final float y, final SkeletonBounds sb) {
        if (sb.aabbContainsPoint(x, y)) {
            final Attachment attachment = sb.containsPoint(x, y);
            if (attachment != null) {
                return attachment.getName();
            }
        }
        return null;
    }
    
    /**
     * Moves current 32 units toward target without passing it: 0 toward 50 gives 32, then 50.
     */
    public static float approach(float current, final float target) {
        if (current != target) {
            final int dir = (target < current) ? -1 : 1;
            current += 32.0f * dir;
            if (dir == 1 && current >= target) {
                current = target;
            }
            else if (dir == -1 && current <= target) {
                current = target;
            }
        }
        return current;
    }
}
