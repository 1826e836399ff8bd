/*
 * Draws and drives the front-end menu: a one-item carousel, an options list, an on/off sound
 * choice, scrolling About and Help text, and a credits page with a privacy button. The constructor
 * loads every image and scales it to a percentage of the screen size, and then paint and
 * keyPressed each branch on screenState. pointerPressed and pointerDragged turn touch input into
 * the same negative codes that keyPressed handles, so taps, drags and keys all take one path.
 * Every key, and every tap outside the back image, is also passed on to menuOverlay, whose bar
 * heights set the layout.
 */
package com.dortavex.ParkingMaster;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppConfig;
import unnamed.Player2;

/**
 * Menu canvas driven by screenState. The About, Help, Credits and Sound Toggle screens are reached
 * through stateFullScreenAd, which shows a full-screen ad; onAdFinished then turns nextState into
 * the target screen.
 */
public final class MainCanvas extends Canvas implements CommandListener , obsatra.AdListener{

    /**
     * Obtained once in the constructor and used by every screen. Most branches of paint ask it to
     * draw after their own content, and its top and bottom heights size the text area and place
     * the carousel row.
     */
    private obsatra.AdController menuOverlay; 
    /**
     * Starts at 0, which is stateMenu. The state fields below are plain instance ints that paint,
     * keyPressed and onAdFinished compare against.
     */
    private int screenState;
    private int stateMenu = 0;
    private int stateAbout = 1;
    private int stateHelp = 2;
    private int stateCredits = 3;
    public static Image overlayImage;
    private int stateFullScreenAd = 4;
    private int stateOptions = 5;
    private int stateSound = 6;
    private int stateSoundToggle = 7;
    private int screenWidth;
    private int screenHeight;
    private ParkingMaster midlet;
    public static boolean adShown = false;
       private Image backImage; 
       private Image privacyImage1; 
       private Image privacyImage; 
    /**
     * Set again in the constructor to 4 on devices flagged by the ParkingMaster device check, and
     * to 5 otherwise. The carousel wraps within this count.
     */
    private int menuItemCount = 5;
    private Image[] menuItemImages;
    /**
     * Vertical centre of the carousel row. paint recomputes it, and pointerPressed hit-tests
     * against the last value that paint stored.
     */
    private int menuY;
    private int centerX;
    private int itemGap;
    private String[] textLines;
    private TextScroller textScroller;
  
    public static MainCanvas instance;
    private Image selectedItemImage;
    private Image unselectedItemImage;
    private Image[] optionImages;
    private Image onImage;
    private Image offImage;
    private Image arrowImage;
    /**
     * Written only by the sound toggle screen when a choice is confirmed.
     */
    public static boolean soundEnabled;
    public static boolean touchEnabled;
    /**
     * Five slots that ScoreStore.loadScores fills in score order, highest first. The constructor
     * sets names and details to "***" until then.
     */
    public String[] scoreNames = new String[5];
    public String[] scoreDetails = new String[5];
    public long[] scoreValues = new long[5];
    private Font font;
    private Image splashImage;
    public static String ON_TEXT = "on";
    /**
     * Shared by all screens with a different meaning on each. On the menu it is the carousel item.
     * On options it is a row, and -1 or 2 pass the highlight to the overlay. On credits it runs
     * from 1 to 3, and 2 is the privacy button.
     */
    private int selectedIndex = 0;
    /**
     * 1 is the on button and 2 the off button. 0 and 3 pass the highlight to the overlay's top and
     * bottom.
     */
    private int toggleChoice;
     private Command backCommand;
    /**
     * Set on each press. pointerDragged compares every drag position against it to pick a
     * direction.
     */
    private int pointerStartY = 0;
    private int dragCounter = 0;
    private int topBarHeight;
    private int bottomBarHeight;
     /**
      * Tells onAdFinished which screen to open after the full-screen ad: 1 About, 2 Help, 3
      * Credits, 4 stateSound, 5 the sound toggle. It is set to -1 once used.
      */
     private int nextState;

    /**
     * Order matters here: menuOverlay must exist before its bar heights are read, and
     * menuItemImages before menuY is worked out from the first item's height.
     */
    public MainCanvas(ParkingMaster midlet) {
        this.setFullScreenMode(true);
        MainCanvas.instance = this;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        this.midlet = midlet;

        // On a flagged device the fifth item, which keyPressed maps to midpStop, is left out;
        // there, a back on the menu exits instead.
        if(ParkingMaster.isNokiaAsha501())menuItemCount = 4;
        else menuItemCount = 5;

         // The canvas is passed in two argument slots. Because it implements obsatra.AdListener,
         // the controller can call back onAdFinished.
         menuOverlay= obsatra.AdController.getInstance(this.midlet,screenWidth, screenHeight, this , this,ParkingMaster.adsFlag);

        textScroller = new TextScroller();
        

         // This small font measures the credits rows and the width used to wrap text.
         font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN ,Font.SIZE_SMALL);

        try {

          splashImage = Image.createImage("/res/splash/Splash.png");
          splashImage = Player2.scaleImage(splashImage,screenWidth,screenHeight);

          // Built once at full screen size and kept in a static field. paint draws it first,
          // centred, under every screen.
          MainCanvas.overlayImage = createOverlayImage();

          createBlankImage(50, 85);
          backImage = Image.createImage("/res/menu/back.png");
          // The back button is 12% of the width and 7% of the height, for example 28×22 on a
          // 240×320 screen. pointerPressed tests taps against these same dimensions in the
          // bottom-right corner.
          backImage = Player2.scaleImage(backImage, screenWidth * 12 / 100, screenHeight * 7 / 100);

          privacyImage1 = Image.createImage("/res/menu/privacyPolicy1.png");
          privacyImage = Image.createImage("/res/menu/privacyPolicy.png");
          
          onImage = Image.createImage("/res/menu/on.png");
          onImage = Player2.scaleImage(onImage, screenWidth * 60 /100, (screenHeight) * 13 / 100);

          offImage = Image.createImage("/res/menu/off.png");
          offImage = Player2.scaleImage(offImage,screenWidth * 60 / 100, (screenHeight * 13) / 100);

          arrowImage = Image.createImage("/res/menu/sund-slect.png");
          arrowImage = Player2.scaleImage(arrowImage, (screenHeight * 13) / 100, (screenHeight * 13) / 100);

         // In landscape the privacy buttons are 40% wide and 13% tall. In portrait they are 65%
         // wide and 8% tall, for example 156×25 at 240×320.
         if (screenWidth > screenHeight) {
             privacyImage1 = Player2.scaleImage(privacyImage1 ,(screenWidth)* 40 / 100, (screenHeight * 13) / 100);
             privacyImage = Player2.scaleImage(privacyImage , (screenWidth)* 40 / 100, (screenHeight * 13) / 100);
         } else {
             privacyImage1 = Player2.scaleImage(privacyImage1 , (screenWidth) * 65 / 100, (screenHeight * 8) / 100);
             privacyImage = Player2.scaleImage(privacyImage , (screenWidth) * 65 / 100, (screenHeight * 8) / 100);
         }


         // Only indexes 0 and 1 are loaded, from 11.png and 12.png, and the options screen draws
         // and hit-tests just those two.
         optionImages = new Image[3];
        for (int index = 0; index < 2; index++) {
            optionImages[index] = Image.createImage("/res/menu/" + (index + 11) + ".png");
            optionImages[index] = Player2.scaleImage(optionImages[index], screenWidth * 60 /100, (screenHeight * 13) / 100);
        }

        // Only flagged devices get a BACK command. Other devices get the drawn back image, which
        // taps turn into -7.
        if (ParkingMaster.isNokiaAsha501()) {
            
            backCommand = new Command("BACK", Command.BACK, 1);
            
            addCommand(backCommand);
            setCommandListener(this);
        }

          menuItemImages = new Image[menuItemCount];
          // Images are numbered from 1.png, and each is scaled to 60% of the width and 13% of the
          // height, for example 144×41 at 240×320.
          for (int index = 0; index < menuItemCount; index++) {
              menuItemImages[index] = Image.createImage("/res/menu/" + (index + 1) + ".png");
              menuItemImages[index] = Player2.scaleImage(menuItemImages[index], screenWidth * 60 /100, (screenHeight * 13) / 100);
          }

          // At 80% of the width, the selected frame is wider than the 60% items drawn on top of
          // it.
          selectedItemImage = Image.createImage("/res/menu/slct.png");
          selectedItemImage = Player2.scaleImage(selectedItemImage, screenWidth * 80 /100, (screenHeight * 13) / 100);

          unselectedItemImage = Image.createImage("/res/menu/unslect.png");
          unselectedItemImage = Player2.scaleImage(unselectedItemImage , screenWidth * 60 /100, (screenHeight * 13) / 100);

          topBarHeight = menuOverlay.getTopHeight();
          bottomBarHeight = menuOverlay.getBottomHeight();

          // The text area is the screen height minus both overlay bars. For example, 320 with bars
          // of 40 and 30 leaves 250, and the scroller gets 10 less.
          int canvasHeightTextField = this.screenHeight - (topBarHeight + bottomBarHeight);
          textScroller.setSize(Player2.percentOf(screenWidth, 96.0), canvasHeightTextField-10);
          textScroller.setPosition(Player2.percentOf(screenWidth, 2.0), screenHeight/2);

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        Player2.wrapText(GameTexts.aboutText, font, screenWidth - 20);
        textLines = Player2.wrapText(GameTexts.instructionsText,font, screenWidth - 20);

                // A 2% gap between stacked rows, which is 6 px on a 320-high screen.
                itemGap = (screenHeight * 2) / 100;

            
            if (screenWidth <= screenHeight) {
               menuY = screenHeight - this.menuOverlay.getTopHeight() + menuItemImages[0].getHeight();
            }
        centerX = screenWidth / 2;
        // Centres the row one item height above the bottom bar. For example, height 320, bar 30
        // and item 41 give 249.
        this.menuY = screenHeight - menuOverlay.getBottomHeight() - menuItemImages[0].getHeight();

        scoreNames[0] = "***";
        scoreNames[1] = "***";
        scoreNames[2] = "***";
        scoreNames[3] = "***";
        scoreNames[4] = "***";

        scoreDetails[0] = "***";
        scoreDetails[1] = "***";
        scoreDetails[2] = "***";
        scoreDetails[3] = "***";
        scoreDetails[4] = "***";
    }

    /**
     * Draws the overlay image, then the current screen, then the menuOverlay parts. The
     * full-screen ad state instead hands the whole frame to the controller.
     */
    protected final void paint(Graphics graphics) {
         menuOverlay.setBannerVisible(true);
         // Setting this to 1 on each draw marks the menu as the owner of ad events. commandAction
         // acts only on 1, and onAdFinished forwards events to the game canvas on 2.
         ParkingMaster.midlet.fulladSkipAction=1;
        if (MainCanvas.overlayImage != null) {
            graphics.drawImage(MainCanvas.overlayImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
        }
         // Recomputed on every frame, so a change in the bottom bar's height moves the carousel
         // row with it.
         menuY = screenHeight - menuOverlay.getBottomHeight() - menuItemImages[0].getHeight();
         // Clamped to 0..4 because selectedIndex is shared with the other screens, which give it
         // values outside the carousel's range.
         int currentIndex = selectedIndex;
         if (selectedIndex < 0) {
             currentIndex = 0;
         } else if (selectedIndex > 4) {
             currentIndex = 4;
         }
        if (screenState == stateMenu) {
            graphics.drawImage(splashImage, screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
                // The selected frame goes under the current item, both centred on the same point.
                graphics.drawImage(selectedItemImage, centerX, menuY, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(menuItemImages[currentIndex], centerX, menuY, Graphics.HCENTER | Graphics.VCENTER);

                menuOverlay.setFullScreenAd(false);
                menuOverlay.paint(graphics,0,0);

        } else if (screenState == stateOptions) {
            // The first option sits an item height plus a gap above the middle. For example, 160 -
            // 41 - 6 = 113, and the second row lands at 113 + 41 + 6 = 160.
            int optionY = screenHeight/2 - optionImages[0].getHeight() - itemGap;
            graphics.setColor(0x3C0F01);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            for (int index = 0; index < 2; index++) {
                // Reads the static adShown; the local adShown in the stateFullScreenAd branch is a
                // separate variable.
                if (!MainCanvas.adShown && selectedIndex == index) {
                    graphics.drawImage(unselectedItemImage, centerX, optionY, Graphics.HCENTER | Graphics.VCENTER);
                }
                graphics.drawImage(optionImages[index], centerX, optionY, Graphics.HCENTER | Graphics.VCENTER);
                optionY = optionY + optionImages[index].getHeight() + itemGap;
            }
             menuOverlay.setFullScreenAd(false);
             menuOverlay.paint(graphics,0 , 0);

            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT| Graphics.BOTTOM);
            }
        } else if(screenState == stateSoundToggle){
            // The on button is centred half its height plus a gap above the middle, for example
            // 160 - 6 - 20 = 134. The off button is one height plus one gap lower, at 181.
            int toggleY = screenHeight / 2 - itemGap - onImage.getHeight() / 2;
            graphics.setColor(0x3C0F01);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

                 // The arrow is anchored by its right edge a third of a button width left of
                 // centre, so it points at the chosen button.
                 if (toggleChoice == 1) {
                     graphics.drawImage(arrowImage, screenWidth/2-(onImage.getWidth()/3), toggleY, Graphics.RIGHT| Graphics.VCENTER);
                 } else if (toggleChoice == 2) {
                     graphics.drawImage(arrowImage, screenWidth / 2 - (onImage.getWidth() / 3), toggleY + itemGap + onImage.getHeight(), Graphics.RIGHT| Graphics.VCENTER);
                     }

                 graphics.drawImage(onImage, screenWidth/2, toggleY, Graphics.HCENTER | Graphics.VCENTER);
                 graphics.drawImage(offImage, screenWidth / 2, toggleY + itemGap + onImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);

            menuOverlay.setFullScreenAd(false);
            menuOverlay.paint(graphics,0,0);

            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT| Graphics.BOTTOM);
            }
        } else if(screenState == stateAbout){
            graphics.setColor(0x3C0F01);

                graphics.fillRect(0, 0, screenWidth,screenHeight);
                graphics.setColor(255, 255, 255);
                textScroller.paint(graphics);
                // The scroller may narrow the clip, so the full screen is restored before the
                // overlay and back image are drawn.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            menuOverlay.setFullScreenAd(false);
            menuOverlay.paint(graphics, 0, 0);

            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage,screenWidth, screenHeight, Graphics.RIGHT| Graphics.BOTTOM);
            }
        } else if (screenState == stateHelp) {
            graphics.setColor(0x3C0F01);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(255, 255, 255);
                textScroller.paint(graphics);

            graphics.setClip(0, 0, screenWidth, screenHeight);
               menuOverlay.setFullScreenAd(false);
            menuOverlay.paint(graphics, 0, 0);

            if (!ParkingMaster.isNokiaAsha501()) {
               graphics.drawImage(backImage,screenWidth, screenHeight, Graphics.RIGHT| Graphics.BOTTOM);
            }
        } else if (screenState == stateCredits) {
            graphics.setColor(0x3C0F01);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);

            // Credits start two font heights above the middle, and each row is a font height plus
            // 5 px below the one before. The privacy button sits four such rows down.
            int yPos = screenHeight / 2 - (font.getHeight() << 1);
            graphics.drawString(AppConfig.appVersion, screenWidth / 2, yPos, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(AppConfig.vendor, screenWidth / 2, yPos + font.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
            // The privacy button, where pointerPressed looks for it; privacyPolicy1 while selected.
            graphics.drawImage(selectedIndex == 2 ? privacyImage1 : privacyImage, screenWidth / 2, yPos + 4 * (font.getHeight() + 5) + privacyImage1.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

            menuOverlay.setFullScreenAd(false);
            menuOverlay.paint(graphics,0,0);
            
            if (!ParkingMaster.isNokiaAsha501()) {
                graphics.drawImage(backImage,screenWidth, screenHeight, Graphics.RIGHT|Graphics.BOTTOM);
            }
        } else if (screenState == stateFullScreenAd) {
            menuOverlay.setFullScreenAd(true);
            // If the controller draws no ad, onAdFinished is called straight away, so the target
            // screen opens on the next repaint.
            boolean adShown = menuOverlay.paintFullScreenAd(graphics);
            if (!adShown) {
               this.onAdFinished(obsatra.AdController.adEvent);
           }
        }
    }
    /**
     * Converts a tap into the codes keyPressed handles. A tap on the back image becomes -7; any
     * other tap is forwarded to the overlay and triggers a repaint.
     */
    protected final void pointerPressed(int i, int j) {
       pointerStartY = j;
        dragCounter = 0;
        if(screenState==stateCredits){
           // centre of the privacy policy button, four text rows below the credits start
           int y= screenHeight / 2 -(font.getHeight() << 1) + (4 * (font.getHeight() + 5) + privacyImage1.getHeight()/2);
           // Uses the same centre and privacy image size as paint's credits branch, so the two
           // must change together.
           if (i > screenWidth/2 -privacyImage1.getWidth()/2 && i < screenWidth/2 +privacyImage1.getWidth()/2 && j > y-privacyImage1.getHeight()/2  && j < y+privacyImage1.getHeight()/2) {
                 ParkingMaster.midlet.iOpenUrl(GameTexts.productUrl);

            }
        }
        if (screenState == stateMenu) {
             int menuYCur = this.menuY;
            // A tap on the carousel item clears the overlay selection and confirms the item with
            // -5.
            if (i > centerX -menuItemImages[0].getWidth()/2 && i < centerX +menuItemImages[0].getWidth()/2 && j > menuYCur-menuItemImages[0].getHeight()/2  && j < menuYCur+menuItemImages[0].getHeight()/2) {
                menuOverlay.setSelection(false, false);
                keyPressed(-5);
            }
            // On the same row, a tap left of the item steps back with -3 and a tap right of it
            // steps forward with -4.
            if (j > menuYCur-menuItemImages[0].getHeight()/2 && j < menuYCur+menuItemImages[0].getHeight()/2) {
                    if (i > 0 && i < centerX -menuItemImages[0].getWidth() / 2) {
                            keyPressed(-3);
                    }else if (i < screenWidth && i > centerX +menuItemImages[0].getWidth() / 2) {
                        keyPressed(-4);
                    }
                }
        } else if (screenState == stateOptions) {
            // Follows paint's option layout. A hit stores the row index before sending -5, so the
            // confirm applies to the tapped row.
            int optionYCurr = screenHeight/2 - optionImages[0].getHeight() - itemGap;
            for (int index = 0; index < 2; index++) {
                   if (i > centerX - optionImages[0].getWidth()/2 && i < centerX +optionImages[0].getWidth()/2 && j > optionYCurr -optionImages[0].getHeight()/2  && j < optionYCurr +optionImages[0].getHeight()/2) {
                      this.selectedIndex =index;
                      keyPressed(-5);
                  }
                optionYCurr = optionYCurr + optionImages[0].getHeight() + itemGap;
            }
        }else if(screenState == stateSoundToggle){
           if (i > screenWidth/2 -onImage.getWidth()/2 && i < screenWidth/2 +onImage.getWidth()/2) {
                // The upper band matches the drawn on button, 113 to 154 on a 320-high screen with
                // 41 px buttons. The lower band starts one gap below the middle.
                if (j > screenHeight/2 -itemGap - onImage.getHeight() && j < screenHeight/2 -itemGap ) {
                      toggleChoice = 1;
                      keyPressed(-5);
                  }else if (j > screenHeight/2 + itemGap && j < screenHeight/2 +itemGap + onImage.getHeight()) {
                     toggleChoice = 2;
                     keyPressed(-5);
                 }

           }
        }
        // On flagged devices the back image is not drawn, so its corner is not treated as back
        // there.
        if (!ParkingMaster.isNokiaAsha501() && j > screenHeight - backImage.getHeight() && j < screenHeight && i > screenWidth - backImage.getWidth() && i < screenWidth) {
            keyPressed(-7);
            menuOverlay.setSelection(false, false);
        }else{
            repaint();
            menuOverlay.pointerPressed(i,j);
        }
    }

    /**
     * Every fourth drag event sends one step: -1 while the finger is above where it was pressed,
     * else -2. Because it compares against the press point, eight events of an upward drag send
     * two -1.
     */
    protected final void pointerDragged(int i, int j) {
        dragCounter++;

        if (dragCounter % 4 == 0) {

            if (pointerStartY > j) {
             keyPressed(-1);
            } else {
              keyPressed(-2);

            }
        }
    }
    /**
     * Branches on screenState. After that, -7 is handled for every screen, then the canvas
     * repaints and the key goes to the overlay.
     */
    protected final void keyPressed(int i) {
        if(screenState == stateSound){
            if(i == -1){
                menuOverlay.setSelection(true ,false );
            }else if(i == -2){
                menuOverlay.setSelection(false , true );
            }
        } else if(screenState == stateSoundToggle){
             // Cycles 0..3. Up from 0 wraps to 3, and down from 3 wraps to 0.
             if(i == -1){
                 if(toggleChoice <= 0){
                     toggleChoice = 3;
                 }else{
                     toggleChoice--;
                 }
             }else if(i == -2){
                 if(toggleChoice > 2){
                     toggleChoice = 0;
                 }else{
                     toggleChoice++;
                 }

             }else if(i == -5){
                 // Only the two buttons confirm. Other values leave the screen as it is, and the
                 // highlight stays with the overlay.
                 if(toggleChoice == 1){
                     soundEnabled = true;
                     screenState = stateOptions;
                 } else if(toggleChoice == 2){
                     soundEnabled = false;
                     screenState = stateOptions;
                 }
             }
            if(toggleChoice == 0){
                menuOverlay.setSelection(true ,false );
            } else if(toggleChoice == 3){
                menuOverlay.setSelection(false ,true );
            } else {
                menuOverlay.setSelection(false ,false );
            }
        }
        // Chained with else, so a -5 that just moved from the sound toggle to stateOptions is not
        // handled again as an options choice.
        else if (screenState == stateOptions) {
            // Up from 0 reaches -1, where the overlay's top takes the highlight. Down past 1
            // reaches 2, where its bottom does, and down from 2 wraps to -1.
            if (i == -1) {
                if (selectedIndex < 0) {
                    selectedIndex = 3;
                } else {
                    selectedIndex--;
                }
            } else if (i == -2) {
                if (selectedIndex > 1) {
                    selectedIndex = -1;
                } else {
                    selectedIndex++;
                }
            }
            if(selectedIndex == -1){
                menuOverlay.setSelection(true ,false );
            } else if(selectedIndex == 2){
                menuOverlay.setSelection(false , true );
            } else {
                menuOverlay.setSelection(false , false );
            }
            // Row 0 starts the game. Row 1 opens the sound toggle by way of the full-screen ad,
            // using nextState 5.
            if (i == -5) {
                if (selectedIndex == 0) {
                    midlet.callGameCanvas();
               } else if (selectedIndex == 1) {
                    nextState = 5;
                    screenState = stateFullScreenAd;
                } 
            }
        } else if (screenState == stateMenu) {
             // Left and right wrap within menuItemCount. With 5 items, left from 0 goes to 4.
             if (i == -3) {
                if (selectedIndex <= 0) {
                    selectedIndex = menuItemCount - 1;
                } else {
                    selectedIndex--;
                }
            }else if (i == -4) {
                if (selectedIndex >= menuItemCount - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
            }
            // Up and down on the menu only move the overlay's highlight, not the carousel.
            if (i == -1) {
                menuOverlay.setSelection(true ,false );
            } else if (i == -2) {
                menuOverlay.setSelection(false , true );
            } else if (i == -5) {
               
                if (selectedIndex == 0) {
                    screenState = stateOptions;
                    selectedIndex = 0;
                } else if (selectedIndex == 1) {
                    nextState = 1;
                    screenState = stateFullScreenAd;
                    // The text is loaded before the ad shows, so the scroller is ready when
                    // onAdFinished switches screens. It is centred by subtracting half the text's
                    // height from the middle.
                    textScroller.setText(GameTexts.aboutText);
                    textScroller.setPosition(Player2.percentOf(screenWidth, 2.0), screenHeight/2-textScroller.getTextHeight()/2);
                } else if (selectedIndex == 2) {
                    nextState = 2;
                    screenState = stateFullScreenAd;
                    textScroller.setText(GameTexts.instructionsText);
                    textScroller.setPosition(Player2.percentOf(screenWidth, 2.0), screenHeight/2-textScroller.getTextHeight()/2);
                } else if (selectedIndex == 3) {
                    nextState = 3;
                    screenState = stateFullScreenAd;
                } else if (selectedIndex == 4) {
                        midlet.midpStop();
                    
                }
            } else{
              menuOverlay.setSelection(false , false );
            }
          // On flagged devices, back on the menu exits, since the carousel has no exit item there.
          if (i == -7 && ParkingMaster.isNokiaAsha501()) {
              midlet.midpStop();
            }
        } else if (screenState == stateAbout || screenState == stateHelp) {
            // Up and down scroll the text, and set selectedIndex to 1 or 2 only to move the
            // overlay's highlight.
            if (i == -1) {
               textScroller.scrollUp();
                selectedIndex = 1;
                if (selectedIndex == 1) {
                    menuOverlay.setSelection(true ,false );
                }else {
                     menuOverlay.setSelection(false , false );
                }
            } else if (i == -2) {
               textScroller.scrollDown();
                selectedIndex = 2;
                if (selectedIndex == 2) {
                    menuOverlay.setSelection(false , true );
                }else {
                     menuOverlay.setSelection(false , false );
                }
            }
        }  else if (screenState == stateCredits) {

            // Cycles 1..3: 1 is the overlay's top, 2 the privacy button, and 3 the overlay's
            // bottom. Up from 1 wraps to 3, and down from 3 wraps to 1.
            if (i == -1) {
                if (selectedIndex <= 1) {
                    selectedIndex = 3;
                } else {
                    selectedIndex--;
                }
                if (selectedIndex == 1) {
                    menuOverlay.setSelection(true ,false );
                    
                }else if (selectedIndex == 3) {
                    menuOverlay.setSelection(false , true );

                }else {
                     menuOverlay.setSelection(false , false );
                }
            } else if (i == -2) {
                if (selectedIndex >= 3) {
                    selectedIndex = 1;
                } else {
                    selectedIndex++;
                }
        if (selectedIndex == 1) {
                    menuOverlay.setSelection(true ,false );

                } else if (selectedIndex == 3) {
                    menuOverlay.setSelection(false , true );

                }else {
                    menuOverlay.setSelection(false , false );
                }
            } else {
                if (i == -5) {
                    // Confirming the privacy button opens the same URL that a tap on it does.
                    if (selectedIndex == 2) {
                        ParkingMaster.midlet.iOpenUrl(GameTexts.productUrl);
                    }
                }
            }
        }
       
            
            // Back from either sound screen returns to options, and from any other screen to the
            // menu. The selection resets to 0, and on devices that are not flagged
            // midlet.callMainCanvas runs as well.
            if (i == -7) {
                 if(screenState == stateSound || screenState == stateSoundToggle){
                    screenState = stateOptions;
                 }else{
                   screenState = stateMenu;
                 }
                selectedIndex = 0;
                
                if (!ParkingMaster.isNokiaAsha501()) {
                    midlet.callMainCanvas();
                }
            }

        repaint();
        menuOverlay.keyPressed(i);
    } 

    /**
     * Each call opens a new ScoreStore, whose loadScores closes the record store once it is read.
     */
    public final void loadScores() {
      ScoreStore store = new ScoreStore(this);
      store.loadScores();
    }  
    private Image createOverlayImage() {
        // One ARGB pixel per screen position, all the same translucent value. The loop counts the
        // index down to 0.
        int[] overlayRgb = new int[screenWidth * screenHeight];
        for (int index = overlayRgb.length; index-- != 0;) {
            overlayRgb[index] = 0x550000FF;
        }
        return Image.createRGBImage(overlayRgb, screenWidth, screenHeight, true);
    }

     private static Image createBlankImage(int imageWidth, int imageHeight) {
        int[] pixels = new int[imageWidth * imageHeight];
        for (int index = pixels.length; index-- != 0;) {
            pixels[index] = 0x550000FF;
        }
        Image image = Image.createRGBImage(pixels, imageWidth, imageHeight, true);
        return image;
    }


    /**
     * When fulladSkipAction is 2 the game canvas owns the ad, so the event is passed on. Otherwise
     * nextState picks the screen, for example 3 opens credits, and resetting it to -1 makes a
     * repeat call change nothing.
     */
    public final void onAdFinished(int eventType) {
        if (ParkingMaster.midlet.fulladSkipAction == 2) {
            unnamed.ParkingGameCanvas.instance.onAdFinished(eventType);
            return;
        }
        if (nextState == 1) {
            screenState = stateAbout;
        } else if (nextState == 2) {
            screenState = stateHelp;
        } else if (nextState == 3) {
            screenState = stateCredits;
        } else if (nextState == 4) {
            screenState = stateSound;
        } else if(nextState == 5){
            screenState = stateSoundToggle;
        }
        nextState = -1;
        repaint();
    }

    public final void refresh() {
        repaint();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // Back is acted on only while fulladSkipAction is 1, which paint sets on every frame.
            if(ParkingMaster.midlet.fulladSkipAction == 1){
            this.keyPressed(-7);
            }
        }
    }



 }
