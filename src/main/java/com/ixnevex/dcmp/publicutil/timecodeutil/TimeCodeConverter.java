package com.ixnevex.dcmp.publicutil.timecodeutil;

/**
 * 时间码转换的抽象基类。
 * 时间码统一使用HH:MM:SS.NF(Hour, Minute, Second, Number of Frame)的形式，
 * 具体帧速率下的转换由子类实现。
 */
public abstract class TimeCodeConverter
{

    /**
     * 掉帧(29.97)下每小时、每十分钟、每分钟的帧数
     */
    public static final int FRAMEPERHOUR = 107892;
    /**
     * 17982 = 10*1800 - 18; FRAMEPERMIN is 1800 - 2, i.e. a minute that drops two frame numbers.
     */
    public static final int FRAMEPERTENMIN = 17982;
    public static final int FRAMEPERMIN = 1798;

    /**
     * 将一个帧数按照帧速率格式转换为时间码
     *
     * @param frame 需要转换得时间帧
     * @return 时间码字符串的表现形式
     */
    public abstract String frame2Timecode(int frame);

    /**
     * 将一个帧数按照帧速率格式转换为时间码对象
     *
     * @param frame 需要转换得时间帧
     * @return 时间码对象
     * @throws Exception
     */
    public abstract TimeCode frame2TimecodeEx(int frame) throws Exception;

    /**
     * 将时间码的各部分转换为帧
     *
     * @param hour 小时
     * @param minute 分
     * @param second 秒
     * @param frame 帧
     * @return 帧
     */
    public abstract int timecode2Frame(int hour, int minute, int second, int frame);

    /**
     * Expects the HH:MM:SS.NF form accepted by stringToTimeCodeObject.
     */
    public abstract int timecode2FrameEx(String timeCode) throws Exception;

    /**
     * 将以100ns为单位的时间转换为具体帧速率下的帧信息输出
     *
     * @param nanosecond 以100ns为单位的时间
     * @return 帧数值
     */
    public final int nanosecond2Frame(long nanosecond)
    {

        // Integer division: a partial frame is truncated toward zero, and 0 ticks gives frame 0.
        return (int) (nanosecond / this.frame2Nanosecond(1));
    }

    /**
     * 将帧数值转换为百纳秒表现形式
     *
     * @param frame 帧数值
     * @return 百纳秒表现形式
     */
    public final long frame2Nanosecond(int frame)
    {

        // The frames per second come from the subclass's timecode2Frame(0,0,1,0); if that returns
        // 0 this throws ArithmeticException.
        return frame * 10000000L / this.timecode2Frame(0, 0, 1, 0);
    }

    /**
     * 将帧数转换为时间（秒）
     */
    public double frame2Second(long frame)
    {
        // Divides as a double, so the result keeps fractions of a second.
        return frame / new Double(this.timecode2Frame(0, 0, 1, 0));
    }

    /**
     * 在进行时间码转换的时候会使用给一个对象来做为转换的容器，最终转换的结果保存在这个时间对象中
     * <p/>
     * 虽然帧速率确确实实会影响单个时间单位所表示的帧数，从而影响后面的转换结果，但是在这里转换的结构只是每一个时间码的数字分片的值，
     * 它仅仅取决于语法定义
     */
    public final class TimeCode
    {

        /**
         * 多少小时
         */
        private int hour;

        /**
         * 小时内余多少分
         */
        private int minute;

        /**
         * 当前分余多少秒
         */
        private int second;

        /**
         * 秒余多少帧
         */
        private int overFrame;

        /**
         * @param hour the hour to set
         */
        public void setHour(int hour)
        {

            this.hour = hour;
        }

        /**
         * @return the hour
         */
        public int getHour()
        {

            return hour;
        }

        /**
         * @param minute the minute to set
         */
        public void setMinute(int minute)
        {

            this.minute = minute;
        }

        /**
         * @return the minute
         */
        public int getMinute()
        {

            return minute;
        }

        /**
         * @param second the second to set
         */
        public void setSecond(int second)
        {

            this.second = second;
        }

        /**
         * @return the second
         */
        public int getSecond()
        {

            return second;
        }

        /**
         * @param overFrame the overFrame to set
         */
        public void setOverFrame(int overFrame)
        {

            this.overFrame = overFrame;
        }

        /**
         * @return the overFrame
         */
        public int getOverFrame()
        {

            return overFrame;
        }
    }

    /**
     * <p>
     * 格式化时间码HH:MM:SS.frame
     * </p>
     */
    protected String formatTimeCode(int hour, int minute, int second, int frame)
    {

        String h = String.valueOf(hour), m = String.valueOf(minute), s = String
                .valueOf(second), f = String.valueOf(frame);
        // Negative values are also prefixed with "0", for example -1 becomes "0-1".
        if (hour <= 9)
        {
            h = "0" + h;
        }
        if (minute <= 9)
        {
            m = "0" + m;
        }
        if (second <= 9)
        {
            s = "0" + s;
        }
        if (frame <= 9)
        {
            f = "0" + f;
        }

        return h + ":" + m + ":" + s + "." + f;
    }

    /**
     * 将合法格式的时间码转换为对象的形式
     *
     * @param timeCode 待转换的时间码
     * @return 转换后的时间码对象
     * @throws Exception
     */
    protected TimeCodeConverter.TimeCode stringToTimeCodeObject(String timeCode) throws Exception
    {

        // The unescaped "." in the pattern matches any character, so "01:02:03:04" passes this
        // check and then yields null at the split below.
        if (!timeCode.matches("\\d+:\\d+:\\d+.\\d+"))
        {
            throw new Exception("TimeCodeConverter.stringToTimeCodeObject 传入的格式不是一个有效的HH:MM:SS.NF形式的字符串");
        }
        String[] temp = timeCode.split("\\.");

        // Returns null rather than throwing when the separator is not a literal dot.
        if (temp.length < 2)
        {
            return null;
        }

        String[] hms = temp[0].split("\\:");

        if (hms.length < 3)
        {
            return null;
        }
        TimeCodeConverter.TimeCode t = new TimeCode();
        t.setHour(Integer.parseInt(hms[0]));
        t.setMinute(Integer.parseInt(hms[1]));
        t.setSecond(Integer.parseInt(hms[2]));
        t.setOverFrame(Integer.parseInt(temp[1]));

        return t;
    }
}
