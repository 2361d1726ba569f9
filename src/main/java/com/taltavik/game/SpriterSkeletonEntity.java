/*
 * Adapts a Spriter skeleton to a GameObject. The public constructor loads the skeleton from a file
 * and entity name, then the private one applies the scale, copies the size, places the skeleton at
 * the owner's position and flips it vertically. update only advances frames; position is not
 * synced here.
 */
package com.taltavik.game;

import com.taltavik.platform.SpriterSkeleton;

public final class SpriterSkeletonEntity extends AnimationBase
{

	int width;
	int height;

	private SpriterSkeletonEntity(GameObject listener,SpriterSkeleton skeleton,Float scale)
	{
		this.listener=listener;
		this.spriterSkeleton = skeleton;
		spriterSkeleton.setScale(scale);
		this.height = spriterSkeleton.height;
		this.width = spriterSkeleton.width;

		spriterSkeleton.setPosition(listener.position.x,listener.position.y);
		// The flip applies to the y axis only.
		spriterSkeleton.player.flip(false, true);
	}
	public SpriterSkeletonEntity(GameObject listener,String fileName,Float scale, String entityName)
	{
		this(listener,new SpriterSkeleton(listener,fileName,0,entityName),scale);
	}

	@Override
	public final void update()
	{
		spriterSkeleton.updateFrame();
	}
	@Override
	public final void play(int index,boolean restart,int loops)
	{
		// playAnimation runs on every call, even when the current animation and loopsLeft are
		// kept.
		spriterSkeleton.playAnimation();
		if((this.animIndex==index && restart) || (this.animIndex!=index))
		{
			spriterSkeleton.setAnimation(index,loops);
			loopsLeft=loops;
		}
		this.animIndex=index;
	}

	/**
	 * GET WIDTH AND HEIGHT
	 */
	@Override
	public final int getWidth(){return spriterSkeleton.width;}
	/**
	 * The size is read live from the skeleton, not from the width and height fields copied at
	 * construction.
	 */
	@Override
	public final int getHeight(){return spriterSkeleton.height;}

}
