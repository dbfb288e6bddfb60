/**
 * 边缘光栅类
 */
public class EdgeRasterizer {
    /**
     * 边缘画图
     *
     * @param shape 图形
     * @param xPts  x坐标点
     * @param yPts  y坐标点
     */
    public static void rasterizeEdges(boolean[][] shape,
                                      byte[] xPts,
                                      byte[] yPts) {
        // An empty grid has nothing to fill, and a one-cell grid gets its only cell set whatever
        // the points are; every other size needs at least two points.
        if (shape.length == 0) {
            return;
        }
        else if (shape.length == 1) {
            shape[0][0] = true;
            return;
        }

        // 控制变量(control flow variables)
        int   top, bot;
        int   leftX = 0, rightX = 0;
        // top walks forward and bot walks backward through the point list, and the loop ends when
        // they cross.
        top = 0; bot = xPts.length - 1;


        int dX, dY;
        // An XMajor flag is set when the cross-axis change (dY) is at least the scan-axis change
        // (dX), so that edge may move several cells per scan line.
        boolean leftXMajor = false, rightXMajor = false;

        // 左边初始值
        int leftStep = 0, leftError = 0,  leftIncE      = 0,   leftIncNE    = 0;
        int rightStep = 0, rightError    = 0,  rightIncE = 0,   rightIncNE   = 0;

        // startY is the current scan value; it starts at the first point's xPts value and drops by
        // one each pass.
        int startY = xPts[ top ];
        // midShapeY recentres coordinates: in an 8-cell grid mid is 4, so cross values -4..3 map
        // to rows 7..0 and scan values -4..3 to columns 0..7, and values outside that range make
        // the array access throw.
        int midShapeY = shape.length >> 1;

        // 从上扫描到下
        while (top <= bot) {
            // 程序会自动判断扫描线的移动方向
            if (startY == xPts[ top ]) {
                // Skips points with the same scan value, so the next edge has a nonzero dX. It stops
                // one point before the last, which the edge still needs.
                while( top < xPts.length - 2 && xPts[top+1] == xPts[top] ) {
                    top++;
                }

                // 得到扫描后长度和步长
                dX = xPts[top + 1] - xPts[top];
                dY = yPts[top + 1] - yPts[top];
                leftX = yPts[top];
                top++;
                leftStep = dY >= 0 ? 1 : -1;
                int absDX = Math.abs(dX);
                int absDY = Math.abs(dY);

                leftXMajor = absDX <= absDY;

                // 初始化边
                if (leftXMajor) {
                    leftError = ( absDX << 1) - absDY;
                    leftIncE = absDX << 1;
                    leftIncNE = ( absDX - absDY) << 1;
                }
                else {
                    // Example with dX -2 and dY 1: error 0, incE 2, incNE -2, so on the next scan
                    // line leftX stays (error becomes 2) and on the one after it moves by 1 (error
                    // back to 0), spreading the cross change over two scan steps.
                    leftError = ( absDY << 1 ) - absDX;
                    leftIncE = absDY << 1;
                    leftIncNE = ( absDY - absDX) << 1;
                }
            }
            else {
                // 扫描到逻辑边界 更新+分析扫描行
                if (leftXMajor) {
                    // Cross-major stepping keeps moving while the error is non-positive and then
                    // takes one more step, so leftX can jump several cells in one scan line.
                    if (leftError <= 0) {
                        do {
                            leftX += leftStep;
                            leftError += leftIncE;
                        }
                        while (leftError <= 0);
                    }
                    leftX += leftStep;
                    leftError += leftIncNE;
                }
                else {
                    // Scan-major stepping moves at most one cell per scan line, and only once the
                    // error has gone positive.
                    if (leftError <= 0) {
                        leftError += leftIncE;
                    }
                    else {
                        leftX += leftStep;
                        leftError += leftIncNE;
                    }
                }
            }

            // 右边
            if (startY == xPts[ bot ]) {
                // Skips equal scan values going backward, stopping at index 1 so that bot-1 stays
                // valid.
                while( bot > 1 && xPts[bot-1] == xPts[bot] ) {
                    bot--;
                }
                // 计算长度和步长
                dX = xPts[bot - 1] - xPts[bot];
                dY = yPts[bot - 1] - yPts[bot];
                rightX = yPts[bot];
                bot--;

                rightStep = dY >= 0 ? 1 : -1;
                int absDX = Math.abs(dX);
                int absDY = Math.abs(dY);
                rightXMajor = absDX <= absDY;

                // 初始化
                if (rightXMajor) {
                    rightError = ( absDX << 1 ) - absDY;
                    rightIncE = absDX << 1;
                    rightIncNE = ( absDX - absDY ) << 1;
                }
                else {
                    rightError = ( absDY << 1 ) - absDX;
                    rightIncE = absDY << 1;
                    rightIncNE = ( absDY - absDX ) << 1;
                }
            }
            else {
                // 差数值
                if (rightXMajor) {
                    if (rightError <= 0) {
                        do {
                            rightX += rightStep;
                            rightError += rightIncE;
                        }
                        while (rightError <= 0);
                    }
                    rightX += rightStep;
                    rightError += rightIncNE;
                }
                else {
                    if (rightError <= 0) {
                        rightError += rightIncE;
                    }
                    else {
                        rightX += rightStep;
                        rightError += rightIncNE;
                    }
                }
            }
            // 数据边缘绘制象素
            int xStart = rightX <= leftX ? rightX : leftX;
            int xStop = rightX > leftX ? rightX : leftX;
            for (int i = xStart; i <= xStop; ++i) {
                shape[shape.length - 1 - i - midShapeY][startY + midShapeY] =
                        true;
            }
            // The next pass handles the scan line one below.
            startY--;
        }
    }
}
