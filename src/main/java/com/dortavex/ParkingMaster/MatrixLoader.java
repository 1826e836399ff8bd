/*
 * Loads a grid of integers for a level from a text resource. loadMatrix reads the whole resource
 * into bytes and decodes them as a string. parseMatrix then fills a rows-by-columns array one cell
 * at a time, moving to the next row whenever a row is full.
 */
package com.dortavex.ParkingMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MatrixLoader {

    /**
     * Returns null when reading throws IOException.
     */
    public final int[][] loadMatrix(String filePath, int columns, int rows) {
        try {
            InputStream in = getClass().getResourceAsStream(filePath);
            // Read to the end: available() and a single read may cover only part of the resource.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                data.write(b);
            }
            in.close();
            return parseMatrix(new String(data.toByteArray()), columns, rows);
        } catch (IOException e) {
            return null;
        }
    }

    private static int[][] parseMatrix(String content, int columns, int rows) {
        int[][] matrix = new int[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                matrix[r][c] = 0;
            }
        }
        // Row breaks come only from counting cells, so newlines and any other characters are
        // skipped. Example with columns 3: "3 12 - " gives the row [3, 12, 0] and moves on to the
        // next row.
        int c = 0;
        int r = 0;
        StringBuffer number = new StringBuffer();
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) >= '0' && content.charAt(i) <= '9' || content.charAt(i) == ' ') {
                // A space ends a pending number and moves to the next column; runs of spaces add
                // nothing, and a number with no space after it is never stored.
                if (content.charAt(i) == ' ') {
                    try {
                        if (number.length() > 0) {
                            int value = Integer.parseInt(number.toString());
                            matrix[r][c] = value;
                            number.delete(0, number.length());
                            c++;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Appends the digit as an int, whose decimal text is the digit itself.
                    number.append(content.charAt(i) - 48);
                }
            } else if (content.charAt(i) == '-') {
                matrix[r][c] = 0;
                c++;
            }
            if (c == columns) {
                r++;
                // Parsing stops as soon as every row is filled; cells it never reaches stay 0.
                if (r == rows) {
                    break;
                }
                c = 0;
            }
        }
        return matrix;
    }
}
