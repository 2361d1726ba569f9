/*
 * Draws Spriter animation frames with libGDX. Images go through a PolygonSpriteBatch, and debug
 * shapes go through the nested ShapeRenderer subclass. circle, line and rectangle call check to
 * reserve room and pick Line or Filled mode, then write vertices straight into its
 * ImmediateModeRenderer in the colour that setColor sets. The renderer must sit between begin and
 * end, which keep its shapeType. Sprites come from a loader that the caller sets before drawing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Timeline.Key;

public class SpriterDrawer extends Drawer<Sprite>
{
	/**
	 * Target of the one-argument draw; the two-argument form ignores it.
	 */
	PolygonSpriteBatch batch ;
	ShapeRenderer renderer ;
	
	 /**
	  * Leaves the loader null; SpriterPlayer.Spriter.drawPlayer sets one with setLoader before
	  * each draw pass.
	  */
	 @SuppressWarnings("unused")
	public SpriterDrawer(){super(null);}
	 /**
	  * SpriterPlayer.spriterInit registers the batch and the nested renderer as drawer
	  * dependencies before giving this class to Spriter.init.
	  */
	 @SuppressWarnings("unused")
	public SpriterDrawer(Loader<Sprite> loader, PolygonSpriteBatch batch, ShapeRenderer renderer)
	 {
		 super(loader);
		 this.batch = batch;
		 this.renderer = renderer;
	 }

	@Override
	public void circle(float x, float y, float r) 
	{
		ShapeRenderer shapes = this.renderer ;
			 
		// The segment count grows with the cube root of the radius and is at least 1: r = 8 gives
		// 6 * 2 = 12, r = 27 gives 18, and a tiny or negative r gives 1.
		int segments = Math.max(1, (int)(6 * (float)Math.cbrt(r)));

        if (segments <= 0) throw new IllegalArgumentException("segments must be > 0.");
        float colorBits = shapes.color.toFloatBits();
        // The rim point (cx, cy) starts at (r, 0) from the centre and is turned by theta with a
        // cos/sin rotation each step, so the loops make no trig calls.
        float theta = MathUtils.PI2 / segments;
        float cos = MathUtils.cos(theta);
        float sin = MathUtils.sin(theta);
        float cx = r;
        float cy = 0.0f;
        // Line mode emits each chord as a vertex pair, then one closing pair ending at (x + r, y):
        // 2 * segments + 2 vertices, as reserved.
        if (shapes.shapeType == ShapeType.Line) {
            shapes.check(ShapeType.Line, ShapeType.Filled, segments * 2 + 2);
            for (int i = 0; i < segments; i++) {
                shapes.renderer.color(colorBits);
                shapes.renderer.vertex(x + cx, y + cy, 0);
                float temp = cos * cx - sin * cy;
                cy = sin * cx + cos * cy;
                cx = temp;
                shapes.renderer.color(colorBits);
                shapes.renderer.vertex(x + cx, y + cy, 0);
            }
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + cx, y + cy, 0);
        }
        else {
            shapes.check(ShapeType.Line, ShapeType.Filled, segments * 3 + 3);
            // A fan of segments - 1 triangles (centre, rim point, next rim point); after the loop
            // the last triangle is closed on the start point, 3 * segments vertices in all.
            int fanSegments = segments - 1;
            for (int i = 0; i < fanSegments; i++) {
                shapes.renderer.color(colorBits);
                shapes.renderer.vertex(x, y, 0);
                shapes.renderer.color(colorBits);
                shapes.renderer.vertex(x + cx, y + cy, 0);
                float temp = cos * cx - sin * cy;
                cy = sin * cx + cos * cy;
                cx = temp;
                shapes.renderer.color(colorBits);
                shapes.renderer.vertex(x + cx, y + cy, 0);
            }
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + cx, y + cy, 0);
        }
        shapes.renderer.color(colorBits);
        // This final vertex closes the line pair or the last triangle on the exact start point
        // rather than on the rotated one.
        shapes.renderer.vertex(x + r, y + 0.0F, 0);
		
	}

	/**
	 * Pivot fractions scale the sprite's width and height into an offset that is subtracted
	 * from the key position. For example, pivot (0.5, 0.5) on a 64 x 32 extent shifts by (32, 16).
	 */
	@Override
	public void draw(Key.Object primaryObject) 
	{
        // The key's file reference picks the Sprite, so a loader must be set.
        Sprite sprite = loader.get(primaryObject.ref);
        float width = sprite.getWidth()* primaryObject.pivot.x;
        float x = (primaryObject.position.x - width);
        float height = sprite.getHeight() * primaryObject.pivot.y;
        float y = (primaryObject.position.y - height);
        sprite.setX(x);
        sprite.setY(y);
        // With the origin at the pivot offset, rotation and scale turn about the pivot, which
        // lands on the key position.
        sprite.setOrigin(width, height);
        sprite.setRotation(primaryObject.angle);
        sprite.setAlpha(primaryObject.alpha);
        sprite.setScale(primaryObject.scale.x, primaryObject.scale.y);
        sprite.draw(batch);
		
	}

	/**
	 * Same placement as draw(Key.Object) but into the given batch; drawPlayer calls this form.
	 */
	public void draw(Key.Object primaryObject,PolygonSpriteBatch batch) 
	{
        Sprite sprite = loader.get(primaryObject.ref);
        float width = sprite.getWidth()* primaryObject.pivot.x;
        float x = (primaryObject.position.x - width);
        float height = sprite.getHeight() * primaryObject.pivot.y;
        float y = (primaryObject.position.y - height);
        sprite.setX(x);
        sprite.setY(y);
        sprite.setOrigin(width, height);
        sprite.setRotation(primaryObject.angle);
        sprite.setAlpha(primaryObject.alpha);
        sprite.setScale(primaryObject.scale.x, primaryObject.scale.y);
        sprite.draw(batch);
		
	}
	
	

	@Override
	public void line(float x, float y, float x2, float y2) 
	{
		// Both ends read the same live colour, so the line has one colour, the last one setColor
		// gave.
		Color col1 =renderer.color;
		Color col2 =renderer.color;
		// In Filled mode the line becomes a quad defaultRectLineWidth (0.75) wide.
		if (renderer.shapeType == ShapeType.Filled) {
			float width = renderer.defaultRectLineWidth;
	        ShapeRenderer shapes = renderer;
	        float halfWidth = width*0.5f;
	        
	        shapes.check(ShapeType.Line, ShapeType.Filled, 8);
	        float color = col1.toFloatBits();
	        float color2 =col2.toFloatBits();
	        // Unit normal in the scratch vector: from (0,0) to (10,0) it is (0,-1), so (ax, ay) =
	        // (0, -0.375).
	        Vector2 normal = shapes.tmp.set(y2 - y, x - x2).nor();
	        float ax = normal.x * halfWidth;
	        float ay =normal.y * halfWidth;
	        if (shapes.shapeType == ShapeType.Line) {
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x+ax, y+ay, 0);
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x-ax, y-ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2+ax, y2+ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2-ax, y2-ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2+ax, y2+ay, 0);
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x+ax, y+ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2-ax, y2-ay, 0);
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x-ax, y-ay, 0);
	        }
	        else {
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x+ax, y+ay, 0);
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x-ax, y-ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2+ax, y2+ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2-ax, y2-ay, 0);
	            shapes.renderer.color(color2);
	            shapes.renderer.vertex(x2+ax, y2+ay, 0);
	            shapes.renderer.color(color);
	            shapes.renderer.vertex(x - ax, y - ay, 0);
	        }
	    }
	    else {
	        ShapeRenderer shapes = renderer;
	        // With other null, only Line is accepted, so a renderer in Filled mode is switched by
	        // set.
	        shapes.check(ShapeType.Line,null, 2);
	        shapes.renderer.color(col1.r, col1.g, col1.b, col1.a);
	        shapes.renderer.vertex(x, y, 0);
	        shapes.renderer.color(col2.r, col2.g, col2.b, col2.a);
	        shapes.renderer.vertex(x2, y2, 0);
	    }
		
	}

	@Override
	public void rectangle(float x, float y, float w, float h) 
	{
		ShapeRenderer shapes =  this.renderer ;
        // Eight vertices cover the four edge pairs of Line mode and the six triangle vertices of
        // Filled mode.
        shapes.check(ShapeType.Line, ShapeType.Filled, 8);
        float colorBits = shapes.color.toFloatBits();
        if(shapes.shapeType == ShapeType.Line) {
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y, 0);
        } else {
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x + w, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y + h, 0);
            shapes.renderer.color(colorBits);
            shapes.renderer.vertex(x, y, 0);
        }
		
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		 // Changes the renderer's colour object in place, so later shapes pick it up.
		 renderer.color.set(r, g, b, a);
	}

	/**
	 * A ShapeRenderer that gives this drawer, through ShapeRenderer's public API, the members it
	 * uses by the names of ShapeRenderer's private ones: the live colour, the current shape type
	 * (kept by begin and end), a scratch vector, the default line width, the vertex renderer and
	 * check.
	 */
	public static class ShapeRenderer extends com.badlogic.gdx.graphics.glutils.ShapeRenderer
	{
		/**
		 * The renderer's own colour object, so changes made here or through ShapeRenderer.setColor
		 * are seen by both.
		 */
		final Color color = getColor();
		/**
		 * Null outside begin/end, which check treats as needing set.
		 */
		ShapeType shapeType;
		final Vector2 tmp = new Vector2();
		final float defaultRectLineWidth = 0.75f;
		final ImmediateModeRenderer renderer = getRenderer();

		@Override
		public void begin(ShapeType type)
		{
			super.begin(type);
			shapeType = type;
		}

		@Override
		public void end()
		{
			super.end();
			shapeType = null;
		}

		/**
		 * Switches to the preferred type unless the current one is preferred or other (set throws
		 * before begin, or unless auto shape type is on), and flushes when newVertices no longer fit.
		 */
		void check(ShapeType preferred, ShapeType other, int newVertices)
		{
			// && binds tighter: there is no type yet, or the type is neither preferred nor other.
			if (shapeType == null || shapeType != preferred && shapeType != other) {
				set(preferred);
			} else if (getRenderer().getMaxVertices() - getRenderer().getNumVertices() < newVertices) {
				flush();
			}
		}
	}
}
