/*
 * Adapts a Spine skeleton to a GameObject. The constructor finds the first slot named
 * "boundingBox" and measures its attachment's vertex extents to get the entity's width and height.
 * update copies the owner's position and scaleX into the skeleton before advancing a frame, and
 * play switches animations while tracking animIndex and loopsLeft.
 */
package com.taltavik.game;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.platform.Debug;
import com.taltavik.platform.SpineSkeleton;

public class SpineSkeletonEntity extends AnimationBase
{
	Bone rootBone;
	int boxWidth;
	int boxHeight;

	public SpineSkeletonEntity(GameObject listener,SpineSkeleton skeleton)
	{
		this.listener=listener;
		this.spineSkeleton = skeleton;
		// The root bone is cached so that update can set its rotation each frame.
		rootBone=spineSkeleton.skeleton.getRootBone();
		Slot slot=null;
		Array<Slot> slots=spineSkeleton.skeleton.getSlots();
		for(int i=0,n=slots.size;i<n;i++)
		{
			Slot current=slots.get(i);
			if(current.getData().getName().equals("boundingBox"))
			{
				slot=current;
				break;
			}
		}

		//check if boundingBox slot and boundingbox exists
		if(slot!=null && spineSkeleton.skeleton.getAttachment("boundingBox", "boundingBox")!=null)
		{

			// The vertices are stored as x, y pairs.
			float[] verticesBox = ((BoundingBoxAttachment)spineSkeleton.skeleton.getAttachment("boundingBox", "boundingBox")).getVertices();

			float rightMost = verticesBox[0], leftMost = verticesBox[0] ,topMost = verticesBox[1] , bottomMost = verticesBox[1];

			// Starting from the second pair, the loop widens the extents. Example: (-10,0),
			// (30,0), (30,50), (-10,50) gives width 40 and height 50.
			for(int q = 2 ; q < verticesBox.length-1 ; q += 2)
			{
				if(verticesBox[q]  > rightMost)
					rightMost   = verticesBox[q];

				if(verticesBox[q]  < leftMost)
					leftMost 	= verticesBox[q];

				if(verticesBox[q+1]  > topMost)
					topMost   	= verticesBox[q+1];

				if(verticesBox[q+1]  < bottomMost)
					bottomMost 	= verticesBox[q+1];
			}

			// The cast truncates; without a bounding box both sizes stay 0, so getWidth and
			// getHeight return 0.
			boxWidth = (int)(rightMost - leftMost) ;
			boxHeight = (int)(topMost - bottomMost);
		}else
		Debug.print("SKELETON ANIMATION boundingbox = null !!!", (short)2) ;
	}

	@Override
	public final void update()
	{
		spineSkeleton.skeleton.setX(listener.position.x);//set skeleton position
		spineSkeleton.skeleton.setY(listener.position.y);

		// The root bone's rotation takes the owner's scaleX value.
		rootBone.setRotation(listener.scaleX);
		// Advanced only after position and rotation are set, so the frame reflects this update's
		// values.
		spineSkeleton.updateFrame();
	}
	@Override
	public final void play(int index,boolean restart,int loops)
	{
		// The same index restarts only when restart is true; otherwise the running animation and
		// loopsLeft are kept.
		if((this.animIndex==index && restart) || (this.animIndex!=index))
		{
			spineSkeleton.setAnimation(index,loops);
			loopsLeft=loops;
		}
		// The index is recorded whether or not the animation was restarted.
		this.animIndex=index;
	}

	/**
	 * GET WIDTH AND HEIGHT
	 */
	@Override
	public final int getWidth(){return boxWidth;}
	@Override
	public final int getHeight(){return boxHeight;}

}
