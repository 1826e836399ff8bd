/*
 * Holds the fixed strings that the game's screens show: the about text, the instructions, the
 * description and one completion message per level. The static initialisers build aboutText and
 * descriptionText once, when the class is first used, from AppConfig.vendor and AppConfig.appName.
 * ParkingMaster's constructor must fill those fields before anything touches GameTexts, because
 * Java concatenation turns a null field into the text "null" and the string is never rebuilt.
 */
package com.dortavex.ParkingMaster;

import unnamed.AppConfig;

public final class GameTexts {

    public static String productUrl = "http://games.example/pp/pp.html";

    /**
     * The vendor name is read once, when the class loads, and is not refreshed if AppConfig.vendor
     * changes later.
     */
    public static String aboutText = "This game is developed purely for fun by " + AppConfig.vendor + ".";
    /**
     * Four sentences joined into one string for a single text block.
     */
    public static String instructionsText =
            "Press left key / touch left button to move car in left."
            + "Press right key / touch on right button to move car in right."
            + "press up key / touch on Accelerate button to Acceleration of car."
            + "Press down key / touch Rv button to move reverse.";
    /**
     * The leading space comes before the app name.
     */
    public static String descriptionText =
            " " + AppConfig.appName
            + " is a type of a parking game in which you have to park the car in parking space."
            + "But be carefull with other cars."
            + "Also beware of right and left corner of road."
            + "Many levels are there to play.";
    /**
     * Holds ten entries. The first is only the completion line, and the other nine add the
     * next-level instruction and the prompt to press a key or touch.
     */
    public static String[] levelCompleteMessages = {
        "Level Successfully Completed.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch"
        + " on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen.",
        "Level Successfully Completed.Destroy only enemy ships and "
        + "achive 100 points for the Next level.Press any key / Touch on screen."
    };

    static {
        String[] touchHints = {
            "Touch to bowing.",
            "Touch To play left side shot.",
            "Touch To play straight shot.",
            "Touch to play Right side shot."
        };
    }

}
