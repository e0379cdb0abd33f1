/*
 * Builds small arena preview images once, draws them side by side on the welcome screen with the
 * chosen one framed, and keeps the choice in highlight. next and prev step the choice and stop at
 * the ends. hit turns a click into a preview index and selects it. Light reads highlight when a
 * round starts.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class Selector{

	private BufferedImage sprite[];

	private static final String pics[]={"pic1.gif","pic2.gif","pic3.gif"},
								txt[]={"Standard","P.A.C.","Cramped"};

	/**
	 * The number of arenas; the image count, labels and layout all follow it.
	 */
	private final int pl=pics.length;

	FontMetrics fmetric;
	int highlight=0;

	public Selector(){
		int x,y;
		sprite=new BufferedImage[pl];
		
		GraphicsConfiguration gc=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

		for (int i=0;i<sprite.length;i++){
			sprite[i]=gc.createCompatibleImage(133,100,Transparency.BITMASK);
		}

		//draw into the images
		for (int i=0;i<sprite.length;i++){
			Graphics2D g=sprite[i].createGraphics();

			g.setColor(Color.black);
			g.fillRect(0,0,133,100);
			g.setColor(new Color(0,0,128));
			for(x=0;x<133;x+=10)g.drawLine(x,0,x,100);
			for(y=0;y<100;y+=10)g.drawLine(0,y,133,y);
			g.setColor(Color.cyan);
			g.drawRect(0,0,132,99);
			// Each preview is a small version of a Light arena layout: walls only, four corner
			// boxes, or one central box.
			switch(i){
				case 0:break;
				case 1:
					 g.drawRect(10,10,30,30);
					 g.drawRect(90,10,30,30);
					 g.drawRect(10,60,30,30);
					 g.drawRect(90,60,30,30);
					 break;
				case 2:
					g.drawRect(35,25,63,50);

			}
			g.dispose();
		}
	}

	public void next(){
		highlight++;
		// The choice stops at the last arena rather than wrapping.
		if(highlight>pl-1)highlight=pl-1;
	}
	public void prev(){
		highlight--;
		if(highlight<0)highlight=0;
	}

	public void draw(Graphics g){
		int i,x;
		// This centres the row: 3*133+2*10 = 419, so x = (640-419)/2 = 110, and the previews start
		// at 110, 253 and 396, a step of 133+10 = 143.
		x=(640-((133*pl)+(10*(pl-1))))/2;

		fmetric=g.getFontMetrics();

		for (i=0;i<pl;i++){
			g.drawImage(sprite[i],x+i*143,320,null);
			if(highlight==i){
				g.setColor(Color.yellow);
				g.drawRect(x+i*143,320,132,99);
				g.setColor(Color.red);
				g.drawRect(x+i*143+1,321,130,97);
			}
			else g.setColor(Color.white);
			// The label is centred under its preview by offsetting half its width from the
			// preview's middle at +66.
			g.drawString(txt[i],x+i*143+66-fmetric.stringWidth(txt[i])/2,440);
		}
	}

	public int hit(int p,int q){
		int x,i;
		x=(640-((133*pl)+(10*(pl-1))))/2;
		for (i=0;i<pl;i++){
			// The tests are strict, so a click on a preview's edge pixels does not count.
			if(p>x+i*143&&p<x+i*143+133){
				if(q>320&&q<420){
					highlight=i;
					return i;
				}
			}

		}
		return -1;
	}
}
