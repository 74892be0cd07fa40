package com.cytetec.application.videoplayer.model;

import com.brabelio.fandangonow.android.utils.FileUtils;
import com.brabelio.fandangonow.android.utils.Logout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Class to parse an srt file and return the captions for a given instant in time.
 */
public class ClosedCaptionsModel {

    /**
     * A chunk needs an index line, a timing line and at least one text line. A chunk with fewer
     * lines is logged and skipped.
     */
    private static final int MIN_LINES_PER_CHUNK_COUNT = 3;
    private static final String TAG = "ClosedCaptionsModel";
    private static final int TIMES_PER_CAPTION_COUNT = 2;
    /**
     * Returned when a timecode does not parse. Any chunk with this start or end time is skipped.
     */
    private static final int TIME_CODE_ERROR = -1;

    ArrayList<CaptionChunk> mCaptions;
    File mClosedCaptionsFile = null;

    /**
     * Constructor that takes in a string for the path to the SRT file. If the file does not
     * exist, no captions are loaded.
     *
     * @param pathForClosedCaptionsFile String
     */
    public ClosedCaptionsModel(String pathForClosedCaptionsFile) {

        this.mCaptions = new ArrayList<>();

        mClosedCaptionsFile = new File(pathForClosedCaptionsFile);

        if (!mClosedCaptionsFile.exists()) {
            Logout.e(TAG, "ClosedCaptions File at path: " + pathForClosedCaptionsFile + " does not exist.");
        } else {
            parseClosedCaptionsFile();
        }
    }

    /**
     * Private function to get the total milliseconds for a timecode in the SRT file.
     *
     * @param timecode String in the format hh:mm:ss,ms
     * @return int representing total milliseconds, or {@link #TIME_CODE_ERROR} if device failed to
     * parse the string successfully.
     */
    private int getMillisecondsForTimecode(String timecode) {

        boolean timecodeParsingError = false;
        int hours = 0;
        int milliseconds = 0;
        int seconds = 0;
        int minutes = 0;

        try {
            // Fields are read at fixed positions for hh:mm:ss,mmm, and the separator characters
            // are never checked. For example, "01:02:03,456" gives 3723456 ms.
            hours = Integer.parseInt(timecode.substring(0, 2));
            minutes = Integer.parseInt(timecode.substring(3, 5));
            seconds = Integer.parseInt(timecode.substring(6, 8));
            milliseconds = Integer.parseInt(timecode.substring(9, 12));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            timecodeParsingError = true;
            Logout.e(TAG, "Error parsing closed captions file. Timecode in wrong format.");
            e.printStackTrace();
        }

        return timecodeParsingError
                ? TIME_CODE_ERROR
                : convertToMilliseconds(hours, minutes, seconds, milliseconds);
    }

    /**
     * Private function to parse the provided SRT file and fill the member veriable array list
     * mCaptions.
     */
    private void parseClosedCaptionsFile() {

        String closedCaptionsString = "";
        String[] captionChunks;
        String moveNextLineTo;

        try {
            // If reading fails, the string stays empty. It then splits into one blank chunk, which
            // is too short, so no captions are loaded.
            closedCaptionsString = FileUtils.FileToString(mClosedCaptionsFile, Charset.forName("UTF-8"));
        } catch (IOException e) {
            Logout.e(TAG, "Failed to read closed captions file.");
            e.printStackTrace();

        }

        // Carriage returns are removed so that files with \r\n line endings still split into
        // chunks on blank lines.
        closedCaptionsString = closedCaptionsString.replace("\r", "");
        captionChunks = closedCaptionsString.split("\n\n");

        for (String chunk : captionChunks) {

            moveNextLineTo = "";

            String[] linesInCaption = chunk.split("\n");
            String[] captionTimes;

            if (linesInCaption.length < MIN_LINES_PER_CHUNK_COUNT) {
                Logout.e(TAG, "CaptionChunk line was in error for this chunk.");
                continue;
            }

            // Only the second line (the timing line) is read. The first line, the index, is
            // ignored.
            captionTimes = linesInCaption[1].split(" --> ");

            if (captionTimes.length != TIMES_PER_CAPTION_COUNT) {
                Logout.e(TAG, "CaptionTimes line was in error for this chunk.");
                continue;
            }

            int startTime = getMillisecondsForTimecode(captionTimes[0]);
            int endTime = getMillisecondsForTimecode(captionTimes[1]);

            if (startTime == TIME_CODE_ERROR || endTime == TIME_CODE_ERROR) {
                Logout.e(TAG, "CaptionTimes timecode failed to parse for this chunk.");
                continue;
            }

            // Text lines are joined back with "\n" and no trailing newline.
            for (int i = 2; i < linesInCaption.length; i++) {
                moveNextLineTo += linesInCaption[i];

                if (i != linesInCaption.length - 1) {
                    moveNextLineTo += "\n";
                }
            }

            mCaptions.add(new CaptionChunk(startTime, endTime, moveNextLineTo));
        }
    }

    /**
     * Returns the caption string for a given instant of time.
     *
     * @param playerTime The player time in milliseconds that we wish to get the caption text for.
     * @return String representing the caption text or null if no caption is ready.
     */
    public String getCaptionForTime(long playerTime) {

        // Chunks are checked in file order and both ends are inclusive, so when chunks overlap the
        // earlier one wins.
        for (CaptionChunk chunk : mCaptions) {
            if (playerTime >= chunk.getStartTime() && playerTime <= chunk.getEndTime()) {
                return chunk.getCaption();
            }
        }

        return null;
    }

    /**
     * Private function to convert Hours, minutes, seconds and milliseconds into total milliseconds.
     * @return int representing total milliseconds
     */
    private int convertToMilliseconds(int hours, int minutes, int seconds, int milliseconds) {
        // Example: 1 h, 2 min, 3 s and 456 ms gives 3600000 + 120000 + 3000 + 456 = 3723456.
        return (hours * 3600 * 1000) + (minutes * 60 * 1000) + (seconds * 1000) + milliseconds;
    }
}
