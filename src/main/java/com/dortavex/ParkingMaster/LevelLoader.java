/*
 * Turns a text resource holding a grid of numbers into an int matrix. loadLevelMatrix reads the
 * whole resource into bytes and makes a string of them, then parseMatrix walks that string one
 * character at a time. Digits build a number, and a space stores it in the next cell. A '-' stores
 * 0, and any other character is skipped.
 */
package com.dortavex.ParkingMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader {

    public LevelLoader() {
    }

    /**
     * x becomes parseMatrix's column count and y its row count, so the result has y rows of x
     * columns. It returns null when reading fails with an IOException.
     */
    public final int[][] loadLevelMatrix(String path, int x, int y) {
        try {
            InputStream levelInputStream = this.getClass().getResourceAsStream(path);
            // Read to the end: available() and a single read may cover only part of the resource.
            ByteArrayOutputStream mapData = new ByteArrayOutputStream();
            for (int b = levelInputStream.read(); b != -1; b = levelInputStream.read()) {
                mapData.write(b);
            }
            levelInputStream.close();
            String levelData = new String(mapData.toByteArray());
            int levelArray[][] = parseMatrix(levelData, x, y);
            return levelArray;
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * Rows are filled left to right, and a row ends once it has 'columns' cells, not at a line
     * break. Cells that the text never reaches stay 0. With 3 columns, "1 2 3 4 " gives rows
     * [1,2,3] and [4,0,0].
     */
    private static int[][] parseMatrix(String str, int columns, int rows) {
        int mat[][] = new int[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                mat[i][j] = 0;
            }
        }

        int c = 0, r = 0;
        StringBuffer str2 = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);

            // A number is stored only when a space follows it. Digits still pending when the
            // string ends are dropped, and line breaks do not end a number.
            if ((str.charAt(i) >= 48 && str.charAt(i) <= 57) || ch == 32) {
                if (ch == 32) {
                    // If parseInt throws, for example on a value too long for an int, the catch
                    // leaves the buffer and the column unchanged.
                    try {
                        if (str2.length() > 0) {
                            int value = Integer.parseInt(str2.toString());

                            mat[r][c] = value;


                            str2.delete(0, str2.length());
                            c++;
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // Appends the digit's value as decimal text: '7' - '0' is 7, which appends
                    // "7".
                    str2.append(str.charAt(i) - '0');
                }
            } else if (str.charAt(i) == '-') {
                // '-' fills a cell with 0 and moves on one column, so "5 - 6 " gives 5, 0, 6.
                mat[r][c] = 0;
                c++;
            }
            if (c == columns) {
                // Stops as soon as the last row is full, so any extra text is ignored.
                if (++r == rows) {
                    break;
                }

                c = 0;
            }
        }
        return mat;
    }
}
