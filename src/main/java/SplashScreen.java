/*
 * Draws an animated logo intro over a background on a 240x320 screen and starts its MIDI jingle.
 * Each paint call draws one frame chosen by animStep and then increments it, so the caller's
 * repaint rate sets the speed. Logo pieces are cut from one sheet by clipping to a rectangle and
 * shifting the image so the wanted region falls inside it. The frameX/frameY fields carry piece
 * positions between calls: steps 11 and 12 add to them, later steps overwrite them, and from step
 * 20 on the final layout is redrawn every frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SplashScreen {
	/**
	 * Counts painted frames from 0 and only grows, so the animation plays once.
	 */
	int animStep;
 Player player;
	Image logoImage;
	int frameX1;
	int frameX2;
	int frameY1;
	int frameY2;
	int frameX3;
	int frameY3;
	Image backImage;
	
  // paint()
	public final void paint(Graphics g, boolean soundEnabled) {
		// The MIDI starts on the second painted frame and only when sound is enabled and the
		// constructor made a player; a later call never starts it again.
		if (this.animStep == 1 && soundEnabled && this.player != null) {
			try {
				this.player.start();
			} catch (IllegalStateException ex2) {
				ex2.printStackTrace();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(this.backImage, 0, 0, 0);
		if (animStep <= 10) {
			// Steps 0 to 10 hold the pieces still, placing the sheet regions whose top-left
			// corners are (0,0), (157,0) and (87,0) at the three starting positions.
			g.setClip(frameX1, frameY1, 46, 47);
			g.drawImage(logoImage, frameX1, frameY1, 0);
			g.setClip(frameX2, frameY2, 61, 28);
			g.drawImage(logoImage, frameX2 - 157, frameY2, 0);
			g.setClip(frameX3, frameY3, 64, 34);
			g.drawImage(logoImage, frameX3 - 87, frameY3, 0);
		}
		switch (animStep) {
			case 11:
				// Pieces slide down by different amounts: from its start value frameY1 goes from
				// 125 to 155 here and to 205 in step 12, which puts it inside the lower masked
				// band.
				frameY1 += 30;
				frameY2 += 20;
				frameY3 += 10;
				g.setClip(frameX1, frameY1, 46, 47);
				g.drawImage(logoImage, frameX1, frameY1, 0);
				g.setClip(frameX2, frameY2, 61, 28);
				g.drawImage(logoImage, frameX2 - 157, frameY2, 0);
				g.setClip(frameX3, frameY3, 64, 34);
				g.drawImage(logoImage, frameX3 - 87, frameY3, 0);
				break;
				
			case 12:
				frameY1 += 50;
				frameY2 += 30;
				frameY3 += 20;
				g.setClip(frameX1, frameY1, 46, 47);
				g.drawImage(logoImage, frameX1, frameY1, 0);
				g.setClip(frameX2, frameY2, 61, 28);
				g.drawImage(logoImage, frameX2 - 157, frameY2, 0);
				g.setClip(frameX3, frameY3, 64, 34);
				g.drawImage(logoImage, frameX3 - 87, frameY3, 0);
				break;
				
			case 13:
				// Steps 13 to 16 reuse the 38x46 region at (47,0) for each spot (the 46x47 region
				// at (0,0) in the middle for steps 15 and 16), reordering the rows each step;
				// frameX1 keeps its start value 24.
				frameY1 = 60;
				frameY2 = 110;
				frameY3 = 170;
				frameX2 = 98;
				frameX3 = 176;
				g.setClip(frameX1, frameY1, 38, 46);
				g.drawImage(logoImage, frameX1 - 47, frameY1, 0);
				g.setClip(frameX2, frameY2, 38, 46);
				g.drawImage(logoImage, frameX2 - 47, frameY2, 0);
				g.setClip(frameX3, frameY3, 38, 46);
				g.drawImage(logoImage, frameX3 - 47, frameY3, 0);
				break;
				
			case 14:
				frameY3 = 60;
				frameY2 = 110;
				frameY1 = 170;
				frameX2 = 98;
				frameX3 = 176;
				g.setClip(frameX1, frameY1, 38, 46);
				g.drawImage(logoImage, frameX1 - 47, frameY1, 0);
				g.setClip(frameX2, frameY2, 38, 46);
				g.drawImage(logoImage, frameX2 - 47, frameY2, 0);
				g.setClip(frameX3, frameY3, 38, 46);
				g.drawImage(logoImage, frameX3 - 47, frameY3, 0);
				break;
				
			case 15:
				frameY3 = 80;
				frameY2 = 110;
				frameY1 = 150;
				frameX2 = 98;
				frameX3 = 176;
				g.setClip(frameX1, frameY1, 38, 46);
				g.drawImage(logoImage, frameX1 - 47, frameY1, 0);
				g.setClip(frameX2, frameY2, 46, 47);
				g.drawImage(logoImage, frameX2, frameY2, 0);
				g.setClip(frameX3, frameY3, 38, 46);
				g.drawImage(logoImage, frameX3 - 47, frameY3, 0);
				break;
				
			case 16:
				frameY1 = 80;
				frameY2 = 110;
				frameY3 = 150;
				frameX2 = 98;
				frameX3 = 176;
				g.setClip(frameX1, frameY1, 38, 46);
				g.drawImage(logoImage, frameX1 - 47, frameY1, 0);
				g.setClip(frameX2, frameY2, 46, 47);
				g.drawImage(logoImage, frameX2, frameY2, 0);
				g.setClip(frameX3, frameY3, 38, 46);
				g.drawImage(logoImage, frameX3 - 47, frameY3, 0);
				break;
				
			// Only two pieces show in this step; step 18 brings the first back at x 12 using the
			// 70x19 region at (86,35).
			case 17:
				frameX1 = 12;
				frameX2 = 98;
				frameX3 = 166;
				frameY1 = 0;
				frameY2 = 110;
				frameY3 = 170;
				g.setClip(frameX2, frameY2, 46, 47);
				g.drawImage(logoImage, frameX2, frameY2, 0);
				g.setClip(frameX3, frameY3, 49, 25);
				g.drawImage(logoImage, frameX3 - 157, frameY3 - 29, 0);
				break;
				
			case 18:
				frameY1 = 160;
				frameY2 = 110;
				frameY3 = 95;
				g.setClip(frameX1, frameY1, 70, 19);
				g.drawImage(logoImage, frameX1 - 86, frameY1 - 35, 0);
				g.setClip(frameX2, frameY2, 46, 47);
				g.drawImage(logoImage, frameX2, frameY2, 0);
				g.setClip(frameX3, frameY3, 49, 25);
				g.drawImage(logoImage, frameX3 - 157, frameY3 - 29, 0);
				break;
				
			case 19:
				frameY3 = 160;
				frameY2 = 110;
				frameY1 = 95;
				g.setClip(frameX1, frameY1, 70, 19);
				g.drawImage(logoImage, frameX1-86, frameY1-35, 0);
				g.setClip(frameX2, frameY2, 46, 47);
				g.drawImage(logoImage, frameX2, frameY2, 0);
				g.setClip(frameX3, frameY3, 49, 25);
				g.drawImage(logoImage, frameX3-157, frameY3-29, 0);
				break;
		}
		
		if (animStep > 19) {
			// Final layout: regions (86,35), (0,0) and (157,29) at their resting spots, repainted
			// on every call past step 19.
			frameX1 = 12;
			frameY1 = 128;
	
			frameX2 = 98;
			frameY2 = 110;
	
			frameX3 = 166;
			frameY3 = 123;
			g.setClip(frameX1, frameY1, 70, 19);
			g.drawImage(logoImage, frameX1 - 86, frameY1 - 35, 0);
			g.setClip(frameX2, frameY2, 46, 47);
			g.drawImage(logoImage, frameX2, frameY2, 0);
			g.setClip(frameX3, frameY3, 49, 25);
			g.drawImage(logoImage, frameX3 - 157, frameY3 - 29, 0);
		}
		// Redrawing the background over the top 82 rows and the rows from 193 down hides any piece
		// outside the middle band, which is how sliding pieces disappear.
		g.setClip(0, 0, 240, 82);
		g.drawImage(backImage, 0, 0, 0);
		g.setClip(0, 193, 240, 127);
		g.drawImage(backImage, 0, 0, 0);
		// The clip goes back to the full screen so later drawing by the caller is not cut.
		g.setClip(0, 0, 240, 320);
		this.animStep++;
	}
	
 // splash constructor
	public SplashScreen() {
		animStep = 0;
		frameX1 = 24;
		frameY1 = 125;
		frameX2 = 96;
		frameY2 = 130;
		frameX3 = 160;
		frameY3 = 124;
		
		try {
			this.logoImage = Image.createImage("/mobileLogo.png");
			this.backImage = Image.createImage("/back.png");
			
			// Loops until a player exists, but any exception leaves the try, so player can stay
			// null or unprefetched; paint then skips the music only when it is null.
			while (this.player == null) {
				this.player = Manager.createPlayer("".getClass().getResourceAsStream("/mm.mid"), "audio/midi");
				this.player.realize();
				this.player.prefetch();
			}
			
		} catch (IllegalStateException ex2) {
			ex2.printStackTrace();
			
		} catch (IOException ex0) {
			ex0.printStackTrace();
			
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
}
