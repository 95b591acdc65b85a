/*
 * Static helpers for the game: bounded random numbers, big-endian conversion between an int and
 * four bytes, an overlap test for rectangles stored as {x, y, width, height}, a binary search, and
 * MIDP drawing routines. The image routines read ImageCache.images by index and pick one cell of a
 * digit strip or 3x3 grid by clipping to the target cell and shifting the whole image under it.
 * Several of them change the Graphics clip: drawFrame and drawBar leave it at the full KeyMap
 * screen size, while drawDigits and drawAlphaRect leave it on the last area drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {

    //首先是几个基础的工具方法，随机数和数组转换

    //取随机数
    public static int randomInt(int limit) {
        // A zero limit returns 0 instead of dividing by zero; otherwise the remainder's magnitude
        // is below |limit|, so the result is 0..|limit|-1, e.g. 0 to 5 for limit 6.
        if(limit == 0)
            return 0;
        return Math.abs(GameScreen.random.nextInt() % limit);
    }

    //4字节数组转int
    public static int readIntAt( byte[] array, int pos) {
        // Big-endian read of four bytes from pos. The first byte keeps its sign, which the shift
        // by 24 puts in the sign bit, and the loop ORs the next three as unsigned bytes at shifts
        // 16, 8 and 0. For example, {0x01, 0x02, 0x03, 0x04} gives 0x01020304.
        int result = array[pos++] << 24;
        int count = 2;
        //高位优先重构数据
        while (count >= 0)
        {
            result |= ((array[pos++] + 256) & 0xff) << (count << 3);
            count--;
        }
        return result;
    }

    //int转byte，两方法效果彻底反过来了，就相当于用int读byte
    public static void writeIntAt(int data,byte[] array, int pos) {
        // Writes highest byte first (shifts 24, 16, 8, 0), so readIntAt at the same pos returns
        // data unchanged.
        for (int i = 3; i >= 0; i--)
        {
            array[pos++] = (byte)(data>>>(i<<3)&0xff);
        }
    }

    //用int写出byte数组
    public static byte[] intToBytes(int data) {

        byte[]bytes=new byte[4];
        writeIntAt(data, bytes, 0);
        return bytes;
    }

    public static int readInt(byte[] array) {
        return readIntAt(array, 0);
    }

    //然后就只有自定义的这个矩形碰撞函数了
    public static byte rectsOverlap(int[] rect1, int[] rect2)
    {
        // A null rectangle never overlaps.
        if ((rect1 == null) || (rect2 == null))
            return 0;

        // Twice the distance between the centres is compared with the sum of the sizes on each
        // axis, which avoids halving. The test is strict, so touching edges do not count:
        // {0,0,10,10} against {10,0,10,10} gives 20 < 20, which is false, while x = 9 gives 18 <
        // 20 and returns 1.
        if ((Math.abs((rect1[0] - rect2[0] << 1) + rect1[2] - rect2[2]) < rect1[2] + rect2[2]) &&
                (Math.abs((rect1[1] - rect2[1] << 1) + rect1[3] - rect2[3]) < rect1[3] + rect2[3]))
        {
            return 1;
        }

        return 0;
    }

    //下面开始是一堆屏幕绘制的方法了

    //带边框的字体
    public static void drawOutlinedText(Graphics graphics, String text,
                                        int x,int y, int align, int normalColor,
                                        int outlineColor)
    {

        // The four offset copies in the outline colour go first, so the copy in normalColor drawn
        // last covers their middle and leaves a one-pixel rim.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, align);
        graphics.drawString(text, x + 1, y, align);
        graphics.drawString(text, x, y - 1, align);
        graphics.drawString(text, x, y + 1, align);
        graphics.setColor(normalColor);
        graphics.drawString(text, x, y, align);
    }

    //描线矩形
    public static void drawLineBox(Graphics graphics, int tipX, int tipY, int baseX,
                                   int baseY, int height, int normalColor, int outlineColor)
    {

        graphics.setColor(normalColor);

        // Fills a triangle as a fan of lines from the tip to base points baseY+1 through
        // baseY+height-2; the sides and the base are outlined afterwards.
        for (int i = 1; i < height - 1; i++)
            graphics.drawLine(tipX, tipY, baseX, baseY + i);

        graphics.setColor(outlineColor);

        graphics.drawLine(tipX, tipY, baseX, baseY);

        graphics.drawLine(tipX, tipY, baseX, baseY + height);

        graphics.drawLine(baseX, baseY, baseX, baseY + height);
    }

    //绘制9宫格图片，idx是图片序号；colour>=0时内部内缩4px用纯色填充，-100时不填充，其余负值平铺中心块
    public static void drawFrame(Graphics graphics, int idx, int startX, int startY, int width, int height, int colour) {

        // The image is a 3x3 grid of equal slices. Anchors 20, 24, 36 and 40 are TOP|LEFT,
        // TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT.
        int sliceW = (ImageCache.images[idx].getWidth() / 3);
        int sliceH = (ImageCache.images[idx].getHeight() / 3);
        int stepX;
        int stepY;

        // A colour of 0 or more fills the inside inset by 4 px. A value of -100 leaves the inside
        // empty, and any other negative value tiles the centre slice.
        if (colour >= 0) {
            graphics.setClip(startX + 4, startY + 4, width - 8, height - 8);
            graphics.setColor(colour);
            graphics.fillRect(startX + 4, startY + 4, width - 8, height - 8);
        } else if (colour != -100) {
            stepX = sliceW;
            for (; stepX < (width - sliceW); stepX += sliceW) {
                stepY = sliceH;
                while (stepY < (height - sliceH)) {
                    graphics.setClip(startX + stepX, startY + stepY, sliceW, sliceH);
                    // Shifting the image one slice up and left puts its centre slice in the
                    // clipped cell. The last tile can spill into the border, and the edges and
                    // corners drawn afterwards cover that spill, so this order matters.
                    graphics.drawImage(ImageCache.images[idx], (startX + stepX) - sliceW, (startY + stepY) - sliceH, 20);
                    stepY += sliceH;
                }
            }
        }


        // The top and bottom edges use the middle column. Example: a 24x24 image with width 30
        // gives 8 px slices and tiles at stepX 8 and 16.
        stepX = sliceW;
        for (; stepX < (width - sliceW); stepX += sliceW) {
            graphics.setClip(startX + stepX, startY, sliceW, sliceH);
            graphics.drawImage(ImageCache.images[idx], (startX + stepX) - sliceW, startY, 20);
            graphics.setClip(startX + stepX, (startY + height) - sliceH, sliceW, sliceH);
            graphics.drawImage(ImageCache.images[idx], (startX + stepX) - sliceW, startY + height, 36);
        }
        stepY = sliceH;

        while (stepY < (height - sliceH)) {
            graphics.setClip(startX, startY + stepY, sliceW, sliceH);
            graphics.drawImage(ImageCache.images[idx], startX, (startY + stepY) - sliceH, 20);
            graphics.setClip((startX + width) - sliceW, startY + stepY, sliceW, sliceH);
            graphics.drawImage(ImageCache.images[idx], startX + width, (startY + stepY) - sliceH, 24);
            stepY += sliceH;
        }

        graphics.setClip(startX, startY, sliceW, sliceH);
        graphics.drawImage(ImageCache.images[idx], startX, startY, 20);
        graphics.setClip((startX + width) - sliceW, startY, sliceW, sliceH);
        graphics.drawImage(ImageCache.images[idx], startX + width, startY, 24);
        graphics.setClip(startX, (startY + height) - sliceH, sliceW, sliceH);
        graphics.drawImage(ImageCache.images[idx], startX, startY + height, 36);
        graphics.setClip((startX + width) - sliceW, (startY + height) - sliceH, sliceW, sliceH);
        graphics.drawImage(ImageCache.images[idx], startX + width, startY + height, 40);


        // Restores a full-screen clip so that later drawing is not cut to the last corner.
        graphics.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
    }

    //二分法查找
    public static int binarySearch(int[] arr, int key)
    {
        // arr must be sorted ascending and non-empty, because arr[middle] is read before any range
        // check. Example: for {1,3,5,7,9} and key 7, middle 2 holds 5, so low becomes 3 and the
        // search finds the key at index 3.
        int low = 0;
        int high = arr.length - 1;
        int middle = arr.length >> 1;

        while (arr[middle] != key)
        {
            if (arr[middle] > key)
            {
                high = middle - 1;
                middle = (low + middle) >> 1;
            }
            else
            {
                low = middle + 1;
                middle = (low + high) >> 1;
            }

            if (low > high)
                return -1;
        }
        return middle;
    }

    //绘制进度条
    public static void drawBar(Graphics graphics, int x, int y, int w, int h, int bgColor, int frameColor, int barColor, int hpValue, int maxhp)
    {
        // The clip is reset even when the bar is skipped. A maxhp of zero or less returns before
        // the division.
        graphics.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        if (maxhp <= 0)
            return;
        graphics.setColor(bgColor);
        graphics.fillRoundRect(x, y, w, h, 2, 2);
        graphics.setColor(frameColor);

        // drawRoundRect covers one pixel more than its size, hence w-1 and h-1.
        graphics.drawRoundRect(x, y, w - 1, h - 1, 2, 2);
        graphics.setColor(barColor);
        // For example, w 54 and hp 30 of 100 fill (50*30)/100 = 15 px.
        graphics.fillRoundRect(x + 2, y + 2, ((w - 4) * hpValue) / maxhp, h - 4, 2, 2);
    }

    //绘制透明矩形，alpha参数1-7调节透明度，0为不透明，负值按绝对值调节
    public static void drawAlphaRect(Graphics graphics, int x, int y, int width, int height, int color, int alpha)
    {
        graphics.setClip(x, y, width, height);
        int[] vals = new int[width * height];

        // Alpha 1..7 gives pixel alpha (8-alpha)*36, so 1 gives 252 (nearly opaque) and 7 gives
        // 36. A negative alpha uses -alpha*36, so -1 gives 36. Zero fills solid, 8 or more draws
        // nothing, and the clip stays on this rectangle.
        if ((alpha > 0) && (alpha < 8)) {
            int intensity =  (8 - alpha) * 36;
            int index = vals.length - 1;
            while (index >= 0) {
                vals[index] = (intensity << 24) | color;
                index--;
            }
            graphics.drawRGB(vals, 0, width, x, y, width, height, true);
        } else if (alpha == 0) {

            graphics.setColor(color);
            graphics.fillRect(x, y, width, height);
        } else if (alpha < 0) {

            int intensity = -alpha * 36;
            int index = vals.length - 1;
            while (index >= 0) {
                vals[index] = (intensity << 24) | color;
                index--;
            }
            graphics.drawRGB(vals, 0, width, x, y, width, height, true);
        }
    }

    //用方格数字图绘制整数，digCount大于1时按固定位数绘制，anchorMode为对齐方式
    public static void drawDigits(Graphics graphics, int idx, int num, int x, int y, int digitW, int space, int digCount, int anchorMode) {
        // The image is a strip of cells digitW wide, with digit d drawn by shifting the strip left
        // d cells.
        int digitH = ImageCache.images[idx].getHeight();
        int totalW = 0x00;
        int value = num;
        // For example, 305 with digitW 8 and space 1 measures 3*9-1 = 26. A negative num with
        // digCount below 2 measures no digits and draws nothing.
        if (digCount > 0x01) {
            totalW = digCount * (digitW + space) - space;
        } else if (value == 0x00) {
            totalW = digitW;
        } else {
            int offset = 0x00;
            int tmp=value;
            while (tmp > 0x00) {
                offset += (digitW + space);
                tmp /= 10;
            }
            totalW = offset - space;
        }


        // The anchor bits follow Graphics: 0x08 RIGHT, 0x01 HCENTER, 0x20 BOTTOM and 0x02 VCENTER,
        // turning x,y into the top-left corner.
        if ((anchorMode & 0x08) == 0x08) {
            x -= totalW;
        } else if ((anchorMode & 0x01) == 0x01) {
            x -= (totalW >> 1);
        }

        if ((anchorMode & 0x20) == 0x20) {
            y -= digitH;
        } else if ((anchorMode & 0x02) == 0x02) {
            y -= (digitH >> 1);
        }

        if ((digCount < 0x02) && (value == 0x00)) {
            graphics.setClip(x, y, digitW, digitH);
            graphics.drawImage(ImageCache.images[idx], x, y, (20));
        } else {
            // Digits go right to left from the last cell, so 305 puts 5, 0 and 3 at x+18, x+9 and
            // x. A fixed count keeps drawing after value reaches 0, so 7 in three places shows
            // 007.
            int digitX = (x + totalW) - digitW;
            if(digCount > 1)
            {

                while (digCount > 0) {
                    graphics.setClip(digitX, y, digitW, digitH);
                    graphics.drawImage(ImageCache.images[idx], digitX - ((value % 10) * digitW), y, (20));
                    digitX -= (digitW + space);
                    value /= 10;
                    digCount--;
                }
            }
            else
            {
                while (value > 0) {
                    graphics.setClip(digitX, y, digitW, digitH);
                    graphics.drawImage(ImageCache.images[idx], digitX - ((value % 10) * digitW), y, (20));
                    digitX -= (digitW + space);
                    value /= 10;
                }
            }
        }
    }

    //绘制方格图数字，maxlen控制逐位的竖直偏移，足够大时整体绘制
    public static void drawNumber(Graphics graphics, int idx, int number, int x, int y, int maxlen) {
        // As maxlen grows across calls, each digit walks through these offsets before settling at
        // 0.
        int[] yOffsets = new int[]{0, -4, -10, -24, -28, -32, -34, -35, -32, -28, -18, -8};
        int cx = x;

        int len = new StringBuffer().append("").append(number).toString().length();
        int digitW = (ImageCache.images[idx].getWidth() / 10);

        // From len + 12 onwards every digit has passed the whole table, so the number is drawn in
        // one call.
        if (maxlen >= len + yOffsets.length) {
            drawDigits(graphics, idx, number, x, y, digitW, 0, -1, 20);
        } else {
            // Draws the first min(maxlen, len) characters, each parsed as one digit. Digit i uses
            // offset maxlen - i while that is below 12, else 0; for example, maxlen 3 with two
            // digits puts them at -24 and -10.
            for (int i = 0; i < (maxlen < len ? maxlen : len); ++i) {
                char[] digits = new StringBuffer().append("").append(number).toString().toCharArray();
                drawDigits(graphics, idx, Integer.parseInt(new StringBuffer().append("").append(digits[i]).toString()), cx,
                        y + yOffsets[(maxlen - i < yOffsets.length ? maxlen - i : 0)], digitW, 0, -1, 20);
                cx = cx + digitW;
            }
        }
    }
}
