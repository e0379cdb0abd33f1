import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.DebugGraphics;
import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives a Light as main joins it: its own key and mouse handlers, one frame per paintComponent
 * call on a 640x480 image. Needs a display (Xvfb on a headless machine).
 */
public class LightTest {

	Light light;
	BufferedImage screen=new BufferedImage(640,480,BufferedImage.TYPE_INT_RGB);
	StringBuilder text=new StringBuilder();	//strings drawn in the last frame

	@Before
	public void setUp(){
		light=new Light();
		light.setSize(640,480);
	}

	void frame(){
		text.setLength(0);
		light.paintComponent(new DebugGraphics(screen.getGraphics()){
			public void drawString(String s,int x,int y){
				text.append(s).append('\n');
				super.drawString(s,x,y);
			}
		});
	}
	void press(int key){light.keyPressed(new KeyEvent(light,KeyEvent.KEY_PRESSED,0,0,key,KeyEvent.CHAR_UNDEFINED));}
	void release(int key){light.keyReleased(new KeyEvent(light,KeyEvent.KEY_RELEASED,0,0,key,KeyEvent.CHAR_UNDEFINED));}
	void tap(int key){press(key);release(key);}
	void click(int x,int y){light.mouseClicked(new MouseEvent(light,MouseEvent.MOUSE_CLICKED,0,0,x,y,1,false));}
	String state(){return String.valueOf(light.gamestate);}
	boolean cyan(int x,int y){return screen.getRGB(x,y)==Color.cyan.getRGB();}
	void runUntilOver(){
		for(int i=0;i<1000&&state().equals("GAME");i++)frame();
		assertEquals("OVER",state());
		frame();	//result screen
	}
	// From the result screen, a new game in which the cycle of this key turns down after 10 frames.
	void turnDownAfter10(int key){
		tap(KeyEvent.VK_SPACE);
		tap(KeyEvent.VK_SPACE);
		for(int i=0;i<10;i++)frame();
		press(key);
		runUntilOver();
		release(key);
	}

	@Test
	public void mainOpensWindowOnWelcomeScreen(){
		Light.main(new String[0]);
		JFrame frame=null;
		for(Frame f:Frame.getFrames())if(Light.title.equals(f.getTitle())&&f.isVisible())frame=(JFrame)f;
		assertNotNull(frame);
		try{
			Light shown=(Light)frame.getContentPane();
			assertEquals(640,shown.getWidth());
			assertEquals(480,shown.getHeight());
			assertEquals("WELCOME",String.valueOf(shown.gamestate));
		}finally{
			frame.dispose();
		}
		frame();
		// The controls name each player as the result screen does: Player 1 is index 0.
		assertTrue(text.toString().contains("Player 1 : Left, Right\nPlayer 2 : Z , X\n"));
	}

	@Test
	public void arenaChoiceByKeysIsClamped(){
		tap(KeyEvent.VK_RIGHT);
		assertEquals(1,light.arenaselect.highlight);
		tap(KeyEvent.VK_X);
		tap(KeyEvent.VK_RIGHT);
		assertEquals(2,light.arenaselect.highlight);
		tap(KeyEvent.VK_LEFT);
		assertEquals(1,light.arenaselect.highlight);
		tap(KeyEvent.VK_Z);
		tap(KeyEvent.VK_LEFT);
		assertEquals(0,light.arenaselect.highlight);
		assertEquals("WELCOME",state());
	}

	@Test
	public void spaceStartsHighlightedArena(){
		tap(KeyEvent.VK_RIGHT);
		tap(KeyEvent.VK_SPACE);
		assertEquals("GAME",state());
		frame();
		assertTrue(cyan(20,60));	//a corner box of arena 1
		assertFalse(cyan(160,200));
	}

	@Test
	public void clickStartsArenaOnlyOnAThumbnail(){
		click(50,50);
		click(110+143+133,370);	//the border pixel lies outside
		assertEquals("WELCOME",state());
		assertEquals(0,light.arenaselect.highlight);
		click(110+2*143+60,370);
		assertEquals("GAME",state());
		frame();
		assertTrue(cyan(160,200));	//the centre box of arena 2
		assertFalse(cyan(20,60));
	}

	@Test
	public void turnKeysTurnOneQuarterPerPress(){
		tap(KeyEvent.VK_SPACE);
		frame();
		assertEquals(419,light.px[0]);
		assertEquals(221,light.px[1]);
		press(KeyEvent.VK_RIGHT);	//player 1 faces left, turns to up
		press(KeyEvent.VK_Z);		//player 2 faces right, turns to up
		frame();
		assertEquals(1,light.pdir[0]);
		assertEquals(1,light.pdir[1]);
		assertEquals(239,light.py[0]);
		press(KeyEvent.VK_RIGHT);	//held: no second turn
		press(KeyEvent.VK_X);		//the other key of a player with a key down is ignored too
		frame();
		assertEquals(1,light.pdir[0]);
		assertEquals(1,light.pdir[1]);
		assertEquals(238,light.py[0]);
		release(KeyEvent.VK_RIGHT);
		release(KeyEvent.VK_Z);
		release(KeyEvent.VK_X);
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_Z);
		frame();
		assertEquals(4,light.pdir[0]);
		assertEquals(4,light.pdir[1]);
		assertEquals(418,light.px[0]);
		assertEquals(220,light.px[1]);
	}

	@Test
	public void crashesEndTheGameWithTheWinner(){
		// Player 1 runs down into the outer wall while player 2 runs up, further from it.
		tap(KeyEvent.VK_SPACE);
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_Z);
		frame();
		release(KeyEvent.VK_LEFT);
		release(KeyEvent.VK_Z);
		runUntilOver();
		assertTrue(light.phit[0]);
		assertFalse(light.phit[1]);
		assertEquals(458,light.py[0]);
		assertTrue(text.toString().contains("Player 2 Wins!\n"));
		assertTrue(text.toString().contains("Player 1 Destroyed!\n"));

		// Player 2 runs on into player 1's trail.
		turnDownAfter10(KeyEvent.VK_LEFT);
		assertFalse(light.phit[0]);
		assertTrue(light.phit[1]);
		assertEquals(410,light.px[1]);
		assertTrue(text.toString().contains("Player 1 Wins!\n"));
		assertTrue(text.toString().contains("Player 2 Destroyed!\n"));

		// The same the other way round: player 1 runs into player 2's trail.
		turnDownAfter10(KeyEvent.VK_X);
		assertTrue(light.phit[0]);
		assertFalse(light.phit[1]);
		assertEquals(230,light.px[0]);

		// Head to head in the middle: both go, on the frame they meet.
		tap(KeyEvent.VK_SPACE);
		tap(KeyEvent.VK_SPACE);
		runUntilOver();
		assertTrue(light.phit[0]&&light.phit[1]);
		assertEquals(320,light.px[0]);
		assertEquals(320,light.px[1]);
		assertTrue(text.toString().contains("No Winner.\n"));
	}

	@Test
	public void backToWelcomeFromResultAndByQ(){
		tap(KeyEvent.VK_SPACE);
		runUntilOver();
		tap(KeyEvent.VK_SPACE);
		assertEquals("WELCOME",state());

		click(110+60,370);
		runUntilOver();
		click(5,5);
		assertEquals("WELCOME",state());

		tap(KeyEvent.VK_SPACE);
		frame();
		click(5,5);					//a click during a game changes nothing
		tap(KeyEvent.VK_SPACE);
		assertEquals("GAME",state());
		tap(KeyEvent.VK_Q);
		assertEquals("WELCOME",state());
	}
}
