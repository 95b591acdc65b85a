/*
 * Wraps a string into display lines and pages for a fixed-size box and draws them with a MIDP
 * Font, optionally revealing the text one character per draw call. setText runs three passes in
 * order: %kN% placeholders are filled from the placeholder array, %cN% colour markers are stripped
 * into a table of colour start positions using the numeric-argument array, and wrapText cuts the
 * result into segments (start/end index pairs) grouped into pages. Changing the font or size
 * re-wraps the stored text without parsing it again. drawPage reads the segment, page and colour
 * tables, plus the shared scrollOffset, to draw one page or every line inside the clip.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPaginator {

        private final int maxWordLength = 5;
        private final int minWordStep = 1;
        /**
         * Characters that may not start a line: when the cut falls just before one, wrapText moves
         * the cut back so it goes to the next line with the word it follows.
         */
        private final String closingPunctuation = ".,)]}:;'\"!?\u3002\uff0c\uff09\uff1a\uff1b\u2019\u201d\uff01\uff1f";
        /**
         * Characters that may not end a line: wrapText moves a trailing one down to the next line,
         * ahead of the text it opens.
         */
        private final String openingPunctuation = "([{'\"\uff08\u2018\u201c";
        private String text;
        private String currentSegment;
        private char fillChar;
        private int textLength;
        public int width;
        public int height;
        private Font font;
        private int linesPerPage;
        private int maxLineWidth;
        private int pageCount;
        private int segmentCount;
        private int[] pageStarts;
        /**
         * Segment k's start index is at 2k and its exclusive end index at 2k + 1, both indexes
         * into the stripped text.
         */
        private int[] segmentBounds;
        /**
         * Text index up to which drawPage reveals characters when showAll is false; it is reset to
         * the first drawn character whenever the drawn page changes.
         */
        private int scrollOffset;
        private int lastPage;
        private String[] placeholders;
        private int[] numericArgs;
        private int styleCount;
        private int currentStyle;
        /**
         * Parallel to styleStarts: entry k colours the text from styleStarts[k] onward, and -1
         * means defaultColor. Filled by parseStyles and pushStyle, read by drawPage.
         */
        private int[] styleColors;
        private int[] styleStarts;
        private int defaultColor;
        private int xOffset;
        /**
         * Scratch values shared by wrapText and drawPage; each method sets them before reading
         * them, so they carry nothing between calls.
         */
        private int segmentStart;
        private int segmentEnd;
        private int runLength;
        private char[] chars;

        public TextPaginator() {
            // Proportional face, plain style, small size (the MIDP constants 64, 0 and 8). setSize
            // runs relayout, which skips wrapping because text is still null.
            font = Font.getFont(64, 0, 8);
            setSize(24, 22);
            // 0xFFFFFF, white, used wherever a colour entry is -1.
            defaultColor = 16777215;
        }

        /**
         * Drops the text and its tables so that relayout no longer wraps; setText has to run again
         * before anything is drawn.
         */
        public void clearText() {
            text = null;
            pageStarts = null;
            segmentBounds = null;
            segmentCount = 0;
        }

        private void relayout() {
            // Keeps a 2-pixel margin on each side, matching the x offsets used in drawPage.
            maxLineWidth = width - 4;
            // Each line takes the font height plus a 2-pixel gap, and the last line needs no gap,
            // hence the +2: height 22 with a 10-pixel font gives 24 / 12 = 2 lines.
            linesPerPage = (height + 2) / (font.getHeight() + 2);
            if(text != null) {
                    wrapText();
            }
        }

        public void setText(String source) {
            text = null;
            // Order matters: colour positions are recorded in the already substituted text, and
            // wrapText uses the length of the fully stripped text. Placeholders and numeric args
            // only take effect if they are set before this call.
            text = substitutePlaceholders(source, placeholders);
            parseStyles();
            textLength = text.length();
           wrapText();
            // -2 never equals a page index or -1, so the next drawPage call always resets
            // scrollOffset.
            lastPage = -2;
            scrollOffset = 0;
        }

        public void setDefaultColor(int color) {
            defaultColor = color;
        }

        /**
         * Grows the array to exactly index + 1 when needed and keeps the old values, so new slots
         * start at 0. Only parseStyles reads these values, so set them before setText.
         */
        public void setNumericArg(int index, int value) {
            if(numericArgs == null) {
                numericArgs = new int[index + 1];
            } else if(index >= numericArgs.length) {
                int[] grown = new int[index + 1];
                System.arraycopy(numericArgs, 0, grown, 0, numericArgs.length);
                numericArgs = grown;
            }
            numericArgs[index] = value;
        }

        /**
         * Keeps the caller's array itself, so any change the caller makes to it is used at the
         * next setText.
         */
        public void setNumericArgs(int[] args) {
            numericArgs = null;
            numericArgs = args;
        }

        /**
         * Same growth rule as setNumericArg; slots that were never set stay null.
         */
        public void setPlaceholder(int index, String value) {
            if(placeholders == null) {
                placeholders = new String[index + 1];
            } else if(index >= placeholders.length) {
                String[] grown = new String[index + 1];
                System.arraycopy(placeholders, 0, grown, 0, placeholders.length);
                placeholders = grown;
                grown = null;
            }
            placeholders[index] = value;
        }

        public void setPlaceholders(String[] values) {
            placeholders = null;
            placeholders = values;
        }

        // Replaces each %kN% marker with values[N].
        public static String substitutePlaceholders(String text, String[] values) {
            if(text != null && values != null) {
                StringBuffer buffer = new StringBuffer(text);
                // Example: "Hi %k0%!" with {"Bob"} gives pos 3 and end 6, parses index 0, deletes
                // the 4-character marker and inserts "Bob", which yields "Hi Bob!".
                int pos = text.indexOf("%k");
                while(pos >= 0) {
                    // The closing % is the first one after the marker's own %, so the index digits
                    // lie between pos + 2 and end.
                    int end = text.indexOf("%", pos + 1);
                    if(end >= 0) {
                        try {
                            int index = Integer.parseInt(text.substring(pos + 2, end));
                            if(index < values.length) {
                                buffer.delete(pos, end + 1);
                                buffer.insert(pos, values[index]);
                                // text and buffer are kept identical, so indexes found in text
                                // also work on buffer. pos does not move, so the next search
                                // starts at the inserted value, and a %k marker inside that value
                                // is expanded too.
                                text = null;
                                text = buffer.toString();
                            } else {
                                // Out-of-range or non-numeric markers stay in the text as written,
                                // and the search skips past them.
                                pos = end + 1;
                            }
                        } catch(NumberFormatException nfe) {
                            pos = end + 1;
                        }
                        if(pos < text.length()) {
                            pos = text.indexOf("%k", pos);
                            continue;
                        } else {
                            pos = -1;
                            continue;
                        }
                    }
                    // No closing % remains, so no later marker can be complete.
                    pos = -1;
                }
                buffer = null;
                return text;
            }
            return text;
        }

        // Strips %cN% color markers, recording where each color starts; %c% restores the default color.
        private void parseStyles() {
            StringBuffer buffer = new StringBuffer(text);
            // Entry 0 always starts at 0 with colour -1, so the backward search in drawPage never
            // goes below 0.
            styleCount = 1;
            styleColors = new int[5];
            styleStarts = new int[5];
            for(int i = 4; i >= 0; i--) {
                if(i == 0) {
                    styleColors[i] = -1;
                    styleStarts[i] = 0;
                } else {
                    styleColors[i] = -1;
                    styleStarts[i] = -1;
                }
            }
            currentStyle = 0;
            // Without numeric args the %c markers are left in the text as written.
            if(numericArgs == null) {
                return;
            }
            // Example: "a%c0%bc%c%d" with args {red} pushes (red, 1) and then, after stripping,
            // (-1, 3). The result is text "abcd", starts {0, 1, 3} and colours {-1, red, -1}.
            int pos = text.indexOf("%c");
            while(pos >= 0) {
                int end = text.indexOf("%", pos + 1);
                if(end >= 0) {
                    // A %c% marker with nothing between its percent signs returns to the default
                    // colour.
                    if(end == pos + 2) {
                        pushStyle(-1, pos);
                        buffer.delete(pos, end + 1);
                        text = null;
                        text = buffer.toString();
                    } else {
                        try {
                            int index = Integer.parseInt(text.substring(pos + 2, end));
                            if(index < numericArgs.length) {
                                pushStyle(numericArgs[index], pos);
                                buffer.delete(pos, end + 1);
                                text = null;
                                text = buffer.toString();
                            } else {
                                pos = end + 1;
                            }
                        } catch(NumberFormatException nfe) {
                            pos = end + 1;
                        }
                    }
                    if(pos < text.length()) {
                        pos = text.indexOf("%c", pos);
                        continue;
                    } else {
                        pos = -1;
                        continue;
                    }
                }
                pos = -1;
            }
        }

        private void pushStyle(int color, int position) {
            // A marker that repeats the current colour adds no entry, so neighbouring entries
            // never hold the same colour.
            if(styleCount > 0 && styleColors[styleCount - 1] == color) {
                return;
            }
            // Both tables grow by 5 and the new slots are filled with -1; styleCount still counts
            // only the real entries.
            if(styleCount == styleColors.length) {
                int[] oldColors = styleColors;
                styleColors = new int[oldColors.length + 5];
                for(int j = styleColors.length - 1; j >= 0; j--) {
                    if(j >= oldColors.length) {
                        styleColors[j] = -1;
                        continue;
                    }
                    styleColors[j] = oldColors[j];
                }

                int[] oldStarts = styleStarts;
                styleStarts = new int[oldStarts.length + 5];
                for(int j = styleStarts.length - 1; j >= 0; j--) {
                    if(j >= oldStarts.length) {
                        styleStarts[j] = -1;
                        continue;
                    }
                    styleStarts[j] = oldStarts[j];
                }
            }
            styleColors[styleCount] = color;
            styleStarts[styleCount] = position;
            styleCount++;
        }

        // Splits the text into line segments; %n% forces a line break, %p% a page break.
        private void wrapText() {
            int nextNewline = text.indexOf("%n%");
            int nextPage = text.indexOf("%p%");
            // First guess of characters per line, taken from the width of the first character, so
            // the text must have at least one character. Measuring below corrects the guess, and
            // each line's length becomes the guess for the next line.
            int maxChars = maxLineWidth / font.charWidth(text.charAt(0));
            pageStarts = null;
            segmentBounds = null;
            // Sized as upper bounds and trimmed once wrapping finishes. pageStarts[k] is the index
            // of the first segment of page k.
            pageStarts = new int[textLength + 1];
            segmentBounds = new int[textLength << 1];
            pageCount = 0;
            segmentCount = 0;
            pageStarts[pageCount] = 0;
            segmentBounds[segmentCount] = 0;
            segmentStart = 0;
            segmentEnd = 0;
            int nextBreak;
            int nextBreakType;
            // nextBreak is the nearer of the next %n% and %p% marker. nextBreakType is 1 for a
            // page break, 0 for a line break and -1 when no marker remains.
            if(nextPage < 0 && nextNewline < 0) {
                nextBreak = -1;
                nextBreakType = -1;
            } else if(nextPage >= 0 && (nextPage <= nextNewline || nextNewline < 0)) {
                nextBreak = nextPage;
                nextBreakType = 1;
            } else {
                nextBreak = nextNewline;
                nextBreakType = 0;
            }
            while(segmentEnd < textLength) {
                segmentEnd = Math.min(segmentStart + maxChars, textLength);
                int width = font.stringWidth(text.substring(segmentStart, segmentEnd));
                // Too wide: characters are dropped one at a time until the line fits.
                if(width > maxLineWidth) {
                    do {
                        segmentEnd--;
                        width = font.stringWidth(text.substring(segmentStart, segmentEnd));
                    } while(width > maxLineWidth);
                    maxChars = segmentEnd - segmentStart;
                } else if(segmentEnd < textLength && width < maxLineWidth) {
                    for(width = font.stringWidth(text.substring(segmentStart, segmentEnd + 1)); width < maxLineWidth; width = font.stringWidth(text.substring(segmentStart, segmentEnd + 1))) {
                        segmentEnd++;
                        if(segmentEnd == textLength) {
                            break;
                        }
                    }

                    maxChars = segmentEnd - segmentStart;
                }
                // A marker inside the candidate line cuts the line there. Its three characters are
                // skipped and belong to no segment.
                if(nextBreak > -1 && segmentEnd >= nextBreak) {
                    segmentEnd = nextBreak;
                    if(segmentEnd == segmentStart) {
                        width = 0;
                    } else if(segmentEnd > segmentStart) {
                        width = font.stringWidth(text.substring(segmentStart, segmentEnd));
                    }
                    if(width <= maxLineWidth) {
                        segmentBounds[segmentCount << 1] = segmentStart;
                        segmentBounds[(segmentCount << 1) + 1] = segmentEnd;
                        segmentStart = segmentEnd + 3;
                        // The current page already holds linesPerPage segments, so this segment
                        // opens a new page.
                        if(segmentCount - pageStarts[pageCount] >= linesPerPage) {
                            pageStarts[++pageCount] = segmentCount;
                        }
                        // A page break opens a page after this segment, unless no text follows.
                        if(nextBreakType == 1 && segmentStart < textLength) {
                            pageStarts[++pageCount] = segmentCount + 1;
                        }
                            segmentCount++;
                            // Only the marker just consumed is searched for again; the other one
                            // lies further on, so its index is still valid.
                            if(nextBreakType == 0) {
                                nextNewline = text.indexOf("%n%", segmentStart);
                            } else {
                                nextPage = text.indexOf("%p%", segmentStart);
                            }
                            if(nextPage < 0 && nextNewline < 0) {
                                nextBreak = -1;
                                nextBreakType = -1;
                            } else if(nextPage >= 0 && (nextPage <= nextNewline || nextNewline < 0)) {
                                nextBreak = nextPage;
                                nextBreakType = 1;
                            } else {
                                nextBreak = nextNewline;
                                nextBreakType = 0;
                            }
                    }
                }
                // Reached only for a line that no marker ended, because after a marker
                // segmentStart is already past segmentEnd.
                if(segmentEnd > segmentStart && segmentEnd <= textLength) {
                    int lastEnd = segmentEnd;
                    char wordChar;
                    if(segmentEnd < textLength) {
                        // Checks the first character after the cut so that a word is not split and
                        // punctuation is not stranded at the start of a line.
                        wordChar = Character.toLowerCase(text.charAt(segmentEnd));

                        // Closing punctuation may not start the next line, so the cut moves back
                        // over it onto the character before. For "a word." cut before '.', the cut
                        // lands before 'd', and the letter rule below then moves it to before 'w'.
                        while(segmentEnd > segmentStart && closingPunctuation.indexOf(wordChar + "") >= 0) {
                            segmentEnd--;
                            wordChar = Character.toLowerCase(text.charAt(segmentEnd));
                        }

                        // A letter after the cut means a word would be split, so the cut moves
                        // back to the start of that word. Only ASCII letters count, so text in
                        // other scripts can break between any two characters.
                        if(wordChar >= 'a' && wordChar <= 'z') {
                            if(segmentEnd > segmentStart) {
                                wordChar = Character.toLowerCase(text.charAt(segmentEnd - 1));
                                for(; wordChar >= 'a' && wordChar <= 'z'; wordChar = Character.toLowerCase(text.charAt(segmentEnd - 1))) {
                                    segmentEnd--;
                                    if(segmentEnd <= segmentStart) {
                                        // The whole line is a single word, so it is broken at the
                                        // original cut instead.
                                        segmentEnd = lastEnd;
                                        break;
                                    }
                                }

                            } else {
                                segmentEnd = lastEnd;
                            }
                        } else if(wordChar >= '0' && wordChar <= '9') {
                            if(segmentEnd > segmentStart) {
                                wordChar = text.charAt(segmentEnd - 1);
                                for(; wordChar >= '0' && wordChar <= '9'; wordChar = text.charAt(segmentEnd - 1)) {
                                    segmentEnd--;
                                    if(segmentEnd <= segmentStart) {
                                        segmentEnd = lastEnd;
                                        break;
                                    }
                                }

                            } else {
                                segmentEnd = lastEnd;
                            }
                        }
                    }
                    if(segmentEnd > segmentStart) {
                        // An opening bracket or quote at the end of the line moves down to the
                        // next line together with the text it opens.
                        for(wordChar = text.charAt(segmentEnd - 1); segmentEnd > segmentStart && openingPunctuation.indexOf(wordChar + "") >= 0;) {
                            segmentEnd--;
                            if(segmentEnd <= segmentStart) {
                                break;
                            }
                            wordChar = text.charAt(segmentEnd - 1);
                        }

                    }
                    // If the rules above backed out every character, the original cut is used.
                    if(segmentEnd == segmentStart) {
                        segmentEnd = lastEnd;
                    } else if(text.charAt(segmentStart) == ' ' && segmentStart < textLength - 1 && text.charAt(segmentStart + 1) != ' ') {
                        segmentStart++;
                    }
                    segmentBounds[segmentCount << 1] = segmentStart;
                    segmentBounds[(segmentCount << 1) + 1] = segmentEnd;
                    segmentStart = segmentEnd;
                    if(segmentCount - pageStarts[pageCount] >= linesPerPage) {
                        pageStarts[++pageCount] = segmentCount;
                    }
                    segmentCount++;
                }
            }
            // Trims the segment table to the entries actually used.
            int[] trimmed = new int[segmentCount << 1];
            System.arraycopy(segmentBounds, 0, trimmed, 0, trimmed.length);
            segmentBounds = trimmed;
            // Closing entry: page k spans segments pageStarts[k] to pageStarts[k + 1] - 1, and
            // pageCount ends as the number of pages.
            pageStarts[++pageCount] = segmentCount;
            int[] trimmedPages = new int[pageCount + 1];
            System.arraycopy(pageStarts, 0, trimmedPages, 0, trimmedPages.length);
            pageStarts = trimmedPages;
            trimmed = null;
        }

        public void setFont(Font font) {
            // Identity test: only a different Font object causes the text to be wrapped again.
            if(this.font == font) {
                return;
            } else {
                this.font = font;
                relayout();
                return;
            }
        }

        public void setSize(int width, int height) {
            // Wraps again only when a dimension actually changes.
            if(this.width == width && this.height == height) {
                return;
            } else {
                this.width = width;
                this.height = height;
                relayout();
                return;
            }
        }

        /**
         * Never less than 1, even before any text has been set.
         */
        public int getPageCount() {
            return Math.max(1, pageCount);
        }

        public void draw(Graphics g, int x, int y) {
            // 20 is TOP | LEFT. Page -1 draws every segment that overlaps the clip.
            drawPage(g, x, y, 20, -1, true);
        }

        public void draw(Graphics g, int x, int y, int page) {
            drawPage(g, x, y, 20, page, true);
        }

        public boolean draw(Graphics g, int x, int y, int page, boolean showAll) {
            return drawPage(g, x, y, 20, page, showAll);
        }

        /**
         * Draws the given page, or with page -1 every line that overlaps the clip, at x, y. It
         * returns false when showAll is false and the reveal stopped part way; the caller keeps
         * calling until it gets true, and each call reveals one more character.
         */
        public boolean drawPage(Graphics g, int x, int y, int anchor, int page, boolean showAll) {
            boolean done = true;
            g.setFont(font);
            int firstSeg;
            int lastSeg;
            int yOffset;
            if(page >= 0) {
                firstSeg = pageStarts[page];
                lastSeg = pageStarts[page + 1];
                // Centres the page's lines vertically. The shift binds after the subtraction, so
                // this is (height - blockHeight) / 2: with height 22 and a 10-pixel font, one line
                // gives (22 - 10) >> 1 = 6.
                yOffset = height - ((lastSeg - firstSeg) * (font.getHeight() + 2) - 2) >> 1;
            } else {
                firstSeg = Math.max(0, (g.getClipY() - y + 2) / (font.getHeight() + 2));
                if(firstSeg >= segmentCount) {
                    return done;
                }
                lastSeg = Math.min(segmentCount, (g.getClipY() + g.getClipHeight() - y + font.getHeight() + 1) / (font.getHeight() + 2));
                if(lastSeg < 0) {
                    return done;
                }
                yOffset = 0;
            }
            if(page != lastPage) {
                // A new page restarts the reveal at its first character.
                scrollOffset = segmentBounds[firstSeg << 1];
                lastPage = page;
            }
            // Starts from the last colour entry that begins at or before the first character to be
            // drawn.
            currentStyle = styleCount - 1;
            while(currentStyle >= 0 && styleStarts[currentStyle] > segmentBounds[firstSeg << 1]) {
                currentStyle--;
            }
            int color;
            if(styleColors[currentStyle] != -1) {
                color = styleColors[currentStyle];
            } else {
                color = defaultColor;
            }
            g.setColor(color);
            for(int i = firstSeg; i < lastSeg; i++) {
                segmentStart = segmentBounds[i << 1];
                segmentEnd = segmentBounds[(i << 1) + 1];
                if(segmentStart >= segmentEnd) {
                    continue;
                }
                // Anchor bits 8 (RIGHT) and 1 (HCENTER) set the line's x within width, so
                // drawString itself always uses TOP | LEFT.
                if((anchor & 8) == 8) {
                    xOffset = width - 2 - font.stringWidth(text.substring(segmentStart, segmentEnd));
                } else if((anchor & 1) == 1) {
                    xOffset = width - font.stringWidth(text.substring(segmentStart, segmentEnd)) >> 1;
                } else {
                    xOffset = 2;
                }
                // styleStarts[next] - 1 < segmentStart means the next colour begins at or before
                // this line's start, so that colour becomes current.
                if(currentStyle + 1 < styleCount && styleStarts[currentStyle + 1] - 1 < segmentStart) {
                    currentStyle++;
                }
                // A colour change inside the line splits it into runs. runLength reaches the
                // change if one falls inside the line, and the end of the line otherwise.
                if(currentStyle + 1 < styleCount && styleStarts[currentStyle + 1] < segmentEnd) {
                    runLength = styleStarts[currentStyle + 1] - segmentStart;
                } else {
                    runLength = segmentEnd - segmentStart;
                }
                do {
                    if(styleColors[currentStyle] != -1) {
                        if(color != styleColors[currentStyle]) {
                            color = styleColors[currentStyle];
                            g.setColor(color);
                        }
                    } else if(color != defaultColor) {
                        color = defaultColor;
                        g.setColor(color);
                    }
                    // When not showing everything, text is revealed one character per call up to scrollOffset.
                    if(showAll || scrollOffset > segmentStart + runLength) {
                        currentSegment = text.substring(segmentStart, segmentStart + runLength);
                    } else {
                        // Draws the partial run and returns at once; later segments wait for
                        // following calls. A reveal behind the run, as after a skipped marker,
                        // moves up to its start.
                        scrollOffset = Math.max(scrollOffset, segmentStart);
                        currentSegment = text.substring(segmentStart, scrollOffset);
                        scrollOffset++;
                        done = false;
                    }
                    if(page >= 0) {
                        g.drawString(currentSegment, x + xOffset, (y + yOffset) + (i - firstSeg) * (font.getHeight() + 2), 20);
                    } else {
                        // Uses the absolute line position, so each line lands where the clip
                        // arithmetic above expects it.
                        g.drawString(currentSegment, x + xOffset, y + i * (font.getHeight() + 2), 20);

                    }
                    if(!done) {
                        return done;
                    }
                    // The run reached the end of the line; otherwise the next run is drawn to the
                    // right of this one in its own colour.
                    if(segmentEnd - segmentStart - runLength <= 0) {
                        break;
                    }
                    xOffset += font.stringWidth(currentSegment);
                    segmentStart += runLength;
                    if(currentStyle + 1 < styleCount && styleStarts[currentStyle + 1] - 1 < segmentStart) {
                        currentStyle++;
                    }
                    if(currentStyle + 1 < styleCount && styleStarts[currentStyle + 1] < segmentEnd) {
                        runLength = styleStarts[currentStyle + 1] - segmentStart;
                    } else {
                        runLength = segmentEnd - segmentStart;
                    }
                } while(true);
            }

            return done;
        }

        /**
         * Height of all lines with no gap after the last one: 3 lines of a 10-pixel font give 3 *
         * 12 - 2 = 34.
         */
        public int getTextHeight() {
            return segmentCount * (font.getHeight() + 2) - 2;
        }
    }
