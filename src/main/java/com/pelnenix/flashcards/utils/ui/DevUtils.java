/*
 * Returns a fixed four-line text: a branch line and three more lines, each holding N/A, joined by
 * newlines.
 */
package com.pelnenix.flashcards.utils.ui;

public class DevUtils {

    public static String getGitCommitInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("Branch:").append("N/A").append("\n");
        builder.append("N/A").append("\n");
        builder.append("N/A").append("\n");
        builder.append("N/A");

        return builder.toString();
    }
}
