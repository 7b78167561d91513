/*
 * Converts between frame counts, seconds, 100-nanosecond time values and HH:MM:SS timecode strings
 * for eight rates: 25, 29.97, 30, 24, 23.976, 50, 59.94 and 60 fps. Each rate-based conversion
 * first turns its rate input into one of eight rate/scale pairs, either from a rate and scale via
 * Rate2ScaleFrameRateAndFrameScale or from a decimal frame rate via FrameRate2RateAndScale; both
 * fall back to 25/1 when nothing matches. The chosen pair drives time = frame * scale * 10^7 /
 * rate and its inverse. Frame2TC splits a frame count into hour, minute, second and frame labels,
 * with drop-frame counting for 30000/1001 and 60000/1001, and FormatTimeCodeString renders the
 * four numbers.
 */
package com.ixnevex.dcmp.publicutil.timecodeutil;

/**
 * 有效的时间转换有两个方面：<p>
 * 1. 帧，毫秒数，秒之间的转换  <p>
 *    每种格式视频的帧率都有明确的定义，如果帧率指定不正确的话，可能会导致转换出来的时间值是错误的。<p>
 * 2. 帧跟时间码的转换      <p>
 *    1) 时间码显示默认使用":"来作为最后的一帧的帧分隔符，掉帧显示时使用"."<p>
 *    2) PAL格式对应的转换默认支持掉帧格式的显示  <p>
 * 由于帧率比较复杂有很多种情况，会导致转换在进行时也会比较复杂一些。该帧转换util的时间统一使用MPC预设的100ns为基本单位。<p>
 * 帧跟时间之间的转换出现如下的用处算式<p>
 * 时间     = 帧 / 帧率 * 10^7<p>
 * 时间     = 帧 * 帧率尺度 * 10^7 / 帧速率 <p>
 */
public class AI3TimecodeConverter
{
    /**
     * Numerator (FRAME_RATE) and denominator (SCALE) of frames per second for each format, e.g.
     * 30000/1001 is about 29.97 fps.
     */
    private static final long MPC_ST_RATE_25 = 50;
    private static final long MPC_ST_FRAME_RATE_25 = 25;
    private static final long MPC_ST_SCALE_25 = 1;
    private static final long MPC_ST_RATE_2997 = 60000;
    private static final long MPC_ST_FRAME_RATE_2997 = 30000;
    private static final long MPC_ST_SCALE_2997 = 1001;
    private static final long MPC_ST_RATE_30 = 60;
    private static final long MPC_ST_FRAME_RATE_30 = 30;
    private static final long MPC_ST_SCALE_30 = 1;
    private static final long MPC_ST_RATE_24 = 48;
    private static final long MPC_ST_FRAME_RATE_24 = 24;
    private static final long MPC_ST_SCALE_24 = 1;
    private static final long MPC_ST_RATE_2398 = 48000;
    private static final long MPC_ST_FRAME_RATE_2398 = 24000;
    private static final long MPC_ST_SCALE_2398 = 1001;
    private static final long MPC_ST_RATE_50 = 50;
    private static final long MPC_ST_FRAME_RATE_50 = 50;
    private static final long MPC_ST_SCALE_50 = 1;
    private static final long MPC_ST_RATE_5994 = 60000;
    private static final long MPC_ST_FRAME_RATE_5994 = 60000;
    private static final long MPC_ST_SCALE_5994 = 1001;
    private static final long MPC_ST_RATE_60 = 60;
    private static final long MPC_ST_FRAME_RATE_60 = 60;
    private static final long MPC_ST_SCALE_60 = 1;

    /**
     * Timecode labels per second, minute and hour. The DROP values subtract labels skipped in
     * drop-frame counting: at 30, 2 per minute in 9 of every 10 minutes gives 1798 per minute,
     * 18000 - 18 = 17982 per ten minutes and 108000 - 108 = 107892 per hour; at 60 the skipped
     * count doubles to 4 per minute.
     */
    private static final long MPC_FRAMES_SECOND_25 = 25;
    private static final long MPC_FRAMES_MINUTE_25 = 25 * 60;
    private static final long MPC_FRAMES_HOUR_25 = 25 * 60 * 60;
    private static final long MPC_FRAMES_SECOND_24 = 24;
    private static final long MPC_FRAMES_MINUTE_24 = 24 * 60;
    private static final long MPC_FRAMES_HOUR_24 = 24 * 60 * 60;
    private static final long MPC_FRAMES_SECOND_NODROP_30 = 30;
    private static final long MPC_FRAMES_MINUTE_NODROP_30 = 30 * 60;
    private static final long MPC_FRAMES_HOUR_NODROP_30 = 30 * 60 * 60;
    private static final long MPC_FRAMES_MINUTE_30_DROP = 30 * 60 - 2;
    private static final long MPC_FRAMES_10MINUTES_30_DROP = 30 * 60 * 10 - 18;
    private static final long MPC_FRAMES_HOUR_30_DROP = 30 * 60 * 60 - 108;
    private static final long MPC_FRAMES_SECOND_50 = 50;
    private static final long MPC_FRAMES_MINUTE_50 = 50 * 60;
    private static final long MPC_FRAMES_HOUR_50 = 50 * 60 * 60;
    private static final long MPC_FRAMES_MINUTE_60_DROP = 60 * 60 - 4;
    private static final long MPC_FRAMES_10_MINUTES_60_DROP = 60 * 60 * 10 - 36;
    private static final long MPC_FRAMES_HOUR_60_DROP = 60 * 60 * 60 - 216;
    private static final long MPC_FRAMES_SECOND_60 = 60;
    private static final long MPC_FRAMES_MINUTE_60 = 60 * 60;
    private static final long MPC_FRAMES_HOUR_60 = 60 * 60 * 60;

    /**
     * 将帧/帧速率的形式的时间信息转换成为以百纳秒为单位的时间结果
     *
     * @param lFrame  待转换得时间帧数
     * @param dRate   帧速率中的帧数
     * @param dScale  帧速率的尺度
     * @return long    得到的以100ns为单位的时间
     */
    public static long Frame2l100ns(long lFrame, double dRate, double dScale)
    {
        // Pairs matching none of the eight are treated as 25/1. The result is floored: frame 1 at
        // 30000/1001 gives 1001 * 10^7 / 30000 = 333666.67, returned as 333666.
        Rate2ScaleFrameRateAndFrameScaleResult result = Rate2ScaleFrameRateAndFrameScale(dRate, dScale);

        return (long) (Math.floor(lFrame * result.getDFrameScale() * Math.pow(10, 7) / result.getDFrameRate()));
    }

    /**
     * 将帧/帧速率的形式的时间信息转换成为以百纳秒为单位的时间结果
     *
     * @param dFrame      待转换得时间帧数
     * @param dFrameRate  帧速率
     * @return long        得到的以100ns为单位的时间
     */
    public static long Frame2l100ns(long dFrame, double dFrameRate)
    {
        // The decimal rate is snapped to a pair when within 0.001, so 29.97 uses 30000/1001; for
        // example, frame 1 at 25 fps gives 400000.
        Rate2ScaleFrameRateAndFrameScaleResult result = FrameRate2RateAndScale(dFrameRate);

        return (long) (Math.floor(dFrame * result.getDFrameScale() * Math.pow(10, 7) / result.getDFrameRate()));
    }

    /**
     * 将时间帧按照帧速率转换为时间（秒）
     *
     * @param lFrame  待转换得时间帧数
     * @param dRate   帧速率中的帧数
     * @param dScale  帧速率的尺度
     **/
    public static double Frame2Second(long lFrame, double dRate, double dScale)
    {
        Rate2ScaleFrameRateAndFrameScaleResult result = Rate2ScaleFrameRateAndFrameScale(dRate, dScale);

        // Unrounded seconds; frame 30000 at 30000/1001 gives 1001.0.
        return lFrame * result.getDFrameScale() / result.getDFrameRate();
    }

    /**
     * 将时间帧按照帧速率转换为时间（秒）
     *
     * @param dFrame      待转换得时间帧数
     * @param dFrameRate  帧速率
     **/
    public static double Frame2Second(long dFrame, double dFrameRate)
    {
        Rate2ScaleFrameRateAndFrameScaleResult result = FrameRate2RateAndScale(dFrameRate);

        return dFrame * result.getDFrameScale() / result.getDFrameRate();
    }

    /**
     * 根据帧时间与帧速率，返回转换后的时间码的字符串表示形式
     *
     * 这里有一个约定，通过时间码转换后得到的一个时间码的格式都会被统一为这样的一种形式:
     *      注意，在指定了掉帧显示的情况下，默认使用.来作为秒和帧之间的分隔符
     *         12:00:00:00      --> 不使用掉帧显示的情况下时间码字符串形式
     *         12:00:00.00      --> 使用掉帧显示的形式
     *
     * @param dFrame      帧数
     * @param dRate       帧率的帧速率部分
     * @param dScale      帧率的尺度部分
     **/
    public static String Frame2TC(double dFrame, double dRate, double dScale)
    {
        // Stays null when the rate/scale pair matches no branch below (e.g. 48/1), because there
        // is no 25/1 fallback here.
        String strTC = null;
        long dResidue;
        long dHour = 0;
        long dMin = 0;
        long dSec = 0;
        long dFra = 0;

        // 25, PAL制25帧，不掉帧
        if ((dRate == 25 && dScale == 1) || (dRate * 1 == dScale * 25))
        {
            // PAL 25帧
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_25);
            // Each branch accepts the exact pair or any pair with the same ratio, so 50/2 lands
            // here. Plain base-60 split: frame 90001 gives 1 hour and residue 1, printed as
            // "01:00:00.01".
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_25);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_25);
            dResidue = dResidue % MPC_FRAMES_MINUTE_25;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_25);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_25);

            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 30000/1001, NTSC 2997帧，掉帧
        else if ((dRate == 30000 && dScale == 1001) || (dRate * 1001 == dScale * 30000))
        {
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_30_DROP);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_30_DROP);

            // The residue and the block size are both long, so this is whole ten-minute blocks
            // times ten; residue 17982 gives minute 10.
            dMin = (long) Math.floor((dResidue / MPC_FRAMES_10MINUTES_30_DROP) * 10);
            dResidue = dResidue % MPC_FRAMES_10MINUTES_30_DROP;

            // The first minute of each block keeps all 1800 labels. Later minutes hold 1798 each
            // and start at label 02, hence the +2. Frame 1800 gives "00:01:00.02", and frame 1799
            // skips this step and gives "00:00:59.29".
            if (dResidue >= MPC_FRAMES_MINUTE_NODROP_30)
            {
                dResidue = dResidue - MPC_FRAMES_MINUTE_NODROP_30;
                dMin = dMin + 1 + dResidue / MPC_FRAMES_MINUTE_30_DROP;
                dResidue = dResidue % MPC_FRAMES_MINUTE_30_DROP;
                dResidue = dResidue + 2;
            }

            // Within a minute, labels run 30 per second; only the two skipped labels at the start
            // differ.
            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_NODROP_30);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_NODROP_30);
            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 30, NTSC制30帧，不掉帧
        else if ((dRate == 30 && dScale == 1) || (dRate * 1 == dScale * 30))
        {
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_NODROP_30);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_NODROP_30);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_NODROP_30);
            dResidue = dResidue % MPC_FRAMES_MINUTE_NODROP_30;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_NODROP_30);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_NODROP_30);

            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 24, NTSC制24帧，不掉帧
        else if ((dRate == 24 && dScale == 1) || (dRate * 1 == dScale * 24))
        {
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_24);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_24);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_24);
            dResidue = dResidue % MPC_FRAMES_MINUTE_24;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_24);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_24);
            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 24000/1001，NTSC制23.976帧，不掉帧
        else if ((dRate == 24000 && dScale == 1001) || (dRate * 1001 == dScale * 24000))
        {
            // Labelled like 24 fps with no dropped labels, so one timecode second spans 24 frames,
            // which is 1.001 real seconds at this rate.
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_24);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_24);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_24);
            dResidue = dResidue % MPC_FRAMES_MINUTE_24;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_24);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_24);
            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 50
        else if ((dRate == 50 && dScale == 1) || (dRate * 1 == dScale * 50))
        {
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_50);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_50);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_50);
            dResidue = dResidue % MPC_FRAMES_MINUTE_50;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_50);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_50);

            // Unlike the 25, 24 and 30 branches, this passes false, so the frame label follows
            // ':'.
            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, false);
        }
        // 60000/1001
        else if ((dRate == 60000 && dScale == 1001) || (dRate * 1001 == dScale * 60000))
        {
            // Same scheme as 29.97 with doubled counts: 215784 labels per hour, 35964 per ten
            // minutes and 3596 per later minute.
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_60_DROP);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_60_DROP);

            dMin = (long) Math.floor((dResidue / MPC_FRAMES_10_MINUTES_60_DROP) * 10);
            dResidue = dResidue % MPC_FRAMES_10_MINUTES_60_DROP;

            // The first minute of each ten-minute block keeps all 3600 labels.
            if (dResidue >= MPC_FRAMES_MINUTE_60)
            {
                dResidue = dResidue - MPC_FRAMES_MINUTE_60;
                dMin = dMin + 1 + dResidue / MPC_FRAMES_MINUTE_60_DROP;
                dResidue = dResidue % MPC_FRAMES_MINUTE_60_DROP;
                // Adds back the four skipped numbers, so those minutes start at frame label 04. For
                // example residue 3600 gives minute +1 and 00:01:00.04.
                dResidue = dResidue + 4;
            }

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_60);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_60);

            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, true);
        }
        // 60 不掉帧
        else if ((dRate == 60 && dScale == 1) || (dRate * 1 == dScale * 60))
        {
            dHour = (long) Math.floor(dFrame / MPC_FRAMES_HOUR_60);
            dResidue = (long) Math.floor(dFrame % MPC_FRAMES_HOUR_60);
            dMin = (long) Math.floor(dResidue / (double) MPC_FRAMES_MINUTE_60);
            dResidue = dResidue % MPC_FRAMES_MINUTE_60;

            dSec = (long) Math.floor(dResidue / (double) MPC_FRAMES_SECOND_60);
            dFra = (long) Math.floor(dResidue % MPC_FRAMES_SECOND_60);

            strTC = FormatTimeCodeString(dHour, dMin, dSec, dFra, false);
        }

        return strTC;
    }

    /**
     * 根据帧时间与帧速率，返回转换后的时间码的字符串表示形式
     *
     * 这里有一个约定，通过时间码转换后得到的一个时间码的格式都会被统一为这样的一种形式:
     *      注意，在指定了掉帧显示的情况下，默认使用.作为秒和帧之间的分隔符
     *         12:00:00:00      --> 不使用掉帧显示的情况下时间码字符串形式
     *         12:00:00.00      --> 使用掉帧显示的形式
     *
     * @param dFrame      帧数
     * @param dFrameRate  帧率
     **/
    public static String Frame2TC(long dFrame, double dFrameRate)
    {
        // FrameRate2RateAndScale returns only one of the eight pairs, each matched by a Frame2TC
        // branch, so this overload does not return null.
        Rate2ScaleFrameRateAndFrameScaleResult result = FrameRate2RateAndScale(dFrameRate);

        return Frame2TC(dFrame, result.getDFrameRate(), result.getDFrameScale());
    }

    /**
     * Mutable holder for a rate numerator (dFrameRate) and scale denominator (dFrameScale). It is
     * filled by the two normalizing methods and read by the conversions that take a rate.
     */
    private static class Rate2ScaleFrameRateAndFrameScaleResult
    {
        private double dFrameRate;
        private double dFrameScale;

        public double getDFrameRate()
        {
            return dFrameRate;
        }

        public void setDFrameRate(double dFrameRate)
        {
            this.dFrameRate = dFrameRate;
        }

        public double getDFrameScale()
        {
            return dFrameScale;
        }

        public void setDFrameScale(double dFrameScale)
        {
            this.dFrameScale = dFrameScale;
        }
    }

    /**
     * 给定一个帧速率，将帧速率按照帧速率/尺度的形式进行转换。
     */
    public static Rate2ScaleFrameRateAndFrameScaleResult FrameRate2RateAndScale(double dFrameRate)
    {
        // Starts at 25/1, so a rate not within 0.001 of a listed value, such as 48, yields 25 fps.
        // 29.97 differs from 30000/1001 by about 0.00003 and maps to that pair.
        double dFrameScale = MPC_ST_SCALE_25;
        double dRate = MPC_ST_FRAME_RATE_25;
        Rate2ScaleFrameRateAndFrameScaleResult result = new Rate2ScaleFrameRateAndFrameScaleResult();

        // 2997
        if (Math.abs(dFrameRate - 29.97002997002997) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_2997;
            dFrameScale = MPC_ST_SCALE_2997;
        }
        // 25
        else if (Math.abs(dFrameRate - 25) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_25;
            dFrameScale = MPC_ST_SCALE_25;
        }
        // 30
        else if (Math.abs(dFrameRate - 30) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_30;
            dFrameScale = MPC_ST_SCALE_30;
        }
        // 24
        else if (Math.abs(dFrameRate - 24) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_24;
            dFrameScale = MPC_ST_SCALE_24;
        }
        // 2398
        else if (Math.abs(dFrameRate - 23.976023976023978) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_2398;
            dFrameScale = MPC_ST_SCALE_2398;
        }
        // 50
        else if (Math.abs(dFrameRate - 50) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_50;
            dFrameScale = MPC_ST_SCALE_50;
        }
        // 5994
        else if (Math.abs(dFrameRate - 59.94005994005994) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_5994;
            dFrameScale = MPC_ST_SCALE_5994;
        }
        // 60
        else if (Math.abs(dFrameRate - 60) < 0.001)
        {
            dRate = MPC_ST_FRAME_RATE_60;
            dFrameScale = MPC_ST_SCALE_60;
        }

        result.setDFrameRate(dRate);
        result.setDFrameScale(dFrameScale);

        return result;
    }

    /**
     * 将百纳秒单位的时间值按照帧速率转换成以帧为单位的值
     *
     * @param l100ns  待转换的时间（单位为100ns）
     * @param dRate   帧速率中帧数
     * @param dScale  帧速率尺度
     * @return long    转化的帧数
     */
    public static long l100ns2Frame(long l100ns, double dRate, double dScale)
    {
        Rate2ScaleFrameRateAndFrameScaleResult result = Rate2ScaleFrameRateAndFrameScale(dRate, dScale);

        // Converts to seconds, scales by rate/scale, and adds 0.5 before flooring. It rounds to
        // the nearest frame instead of truncating, which undoes the floor in Frame2l100ns: 333666
        // at 30000/1001 is 0.999998 frames, giving 1.
        return (long) Math.floor((((l100ns / 1000.0 / 1000.0 / 10) * result.getDFrameRate()) / result.getDFrameScale()) + 0.5);
    }

    /**
     * 将百纳秒单位的时间值按照帧速率转换成以帧为单位的值
     *
     * @param l100ns       待转换的时间（单位为100ns）
     * @param dFrameRate   帧速率
     **/
    public static long l100ns2Frame(long l100ns, double dFrameRate)
    {
        Rate2ScaleFrameRateAndFrameScaleResult result = FrameRate2RateAndScale(dFrameRate);

        // Same rounding as the rate/scale overload, but it multiplies by the rate before dividing
        // down to seconds.
        return (long) Math.floor((((l100ns * result.getDFrameRate()) / 1000.0 / 1000.0 / 10 / result.getDFrameScale()) + 0.5));
    }

    /**
     * 将百纳秒单位的时间转换为时间码的时间码表示形式
     *
     * @param l100ns       待转换的时间（以100ns为单位）
     **/
    public static String l100ns2TC(long l100ns)
    {
        // Uses no frame rate. The last field is hundredths of a second (10^5 units of 100 ns = 10
        // ms), not a frame number. Example: 12345678900 is 1234.56789 s, giving "00:20:34.56".
        long dHour = (long) Math.floor(l100ns / (3600 * Math.pow(10, 7)));
        long llResidue = (long) (l100ns % (3600 * Math.pow(10, 7)));
        long dMin = (long) Math.floor(llResidue / (60 * Math.pow(10, 7)));
        llResidue %= (long) Math.floor(60 * Math.pow(10, 7));
        long dSec = (long) Math.floor(llResidue / Math.pow(10, 7));
        llResidue %= (long) Math.pow(10, 7);
        long dFraction = (long) Math.floor(llResidue / 100000.0);

        return FormatTimeCodeString(dHour, dMin, dSec, dFraction, true);
    }

    /**
     * 将百纳秒单位的时间转换为时间码的时间码表示形式
     *
     * @param l100ns       待转换的时间（以100ns为单位）
     * @param dFrameRate   帧速率
     **/
    public static String l100ns2TC(long l100ns, double dFrameRate)
    {
        // Rounds to the nearest frame first, then uses the labelling of the snapped rate,
        // drop-frame for 29.97 and 59.94.
        return Frame2TC(l100ns2Frame(l100ns, dFrameRate), dFrameRate);
    }

    /**
     * 给定帧速率与尺度，转换为标准的帧速率/尺度形式。
     */
    public static Rate2ScaleFrameRateAndFrameScaleResult Rate2ScaleFrameRateAndFrameScale(double dRate, double dScale)
    {
        Rate2ScaleFrameRateAndFrameScaleResult result = new Rate2ScaleFrameRateAndFrameScaleResult();

        // Defaults to 25/1 when the pair matches none of the eight. Pairs are compared by
        // cross-multiplying, so 60/2 normalizes to 30/1 and 48000/2002 to 24000/1001.
        double dFrameRate = MPC_ST_FRAME_RATE_25;
        double dFrameScale = MPC_ST_SCALE_25;

        // 25
        if ((dRate == 25 && dScale == 1) || (dRate * 1 == dScale * 25))
        {
            dFrameRate = MPC_ST_FRAME_RATE_25;
            dFrameScale = MPC_ST_SCALE_25;
        }
        // 2997
        else if ((dRate == 30000 && dScale == 1001) || (dRate * 1001 == dScale * 30000))
        {
            dFrameRate = MPC_ST_FRAME_RATE_2997;
            dFrameScale = MPC_ST_SCALE_2997;
        }
        // 30
        else if ((dRate == 30 && dScale == 1) || (dRate * 1 == dScale * 30))
        {
            dFrameRate = MPC_ST_FRAME_RATE_30;
            dFrameScale = MPC_ST_SCALE_30;
        }
        // 24
        else if ((dRate == 24 && dScale == 1) || (dRate * 1 == dScale * 24))
        {
            dFrameRate = MPC_ST_FRAME_RATE_24;
            dFrameScale = MPC_ST_SCALE_24;
        }
        // 2398
        else if ((dRate == 24000 && dScale == 1001) || (dRate * 1001 == dScale * 24000))
        {
            dFrameRate = MPC_ST_FRAME_RATE_2398;
            dFrameScale = MPC_ST_SCALE_2398;
        }
        // 50
        else if ((dRate == 50 && dScale == 1) || (dRate * 1 == dScale * 50))
        {
            dFrameRate = MPC_ST_FRAME_RATE_50;
            dFrameScale = MPC_ST_SCALE_50;
        }
        // 5994
        else if ((dRate == 60000 && dScale == 1001) || (dRate * 1001 == dScale * 60000))
        {
            dFrameRate = MPC_ST_FRAME_RATE_5994;
            dFrameScale = MPC_ST_SCALE_5994;
        }
        // 60
        else if ((dRate == 60 && dScale == 1) || (dRate * 1 == dScale * 60))
        {
            dFrameRate = MPC_ST_FRAME_RATE_60;
            dFrameScale = MPC_ST_SCALE_60;
        }

        result.setDFrameRate(dFrameRate);
        result.setDFrameScale(dFrameScale);

        return result;
    }

    /**
     * 将以秒表示的时间值按照帧速率转换成以帧为单位的值
     *
     * @param dbSec  待转换的时间（单位为秒）
     * @param dRate   帧速率中帧数
     * @param dScale  帧速率尺度
     */
    public static long Second2Frame(double dbSec, double dRate, double dScale)
    {
        // Scaling by 10^7 and back cancels out, so the result is floor(seconds * rate / scale). It
        // truncates: 1.0 s at 25 fps gives 25, and a time short of the next frame stays on the
        // lower one.
        dbSec *= Math.pow(10, 7);

        Rate2ScaleFrameRateAndFrameScaleResult result = Rate2ScaleFrameRateAndFrameScale(dRate, dScale);

        return (long) Math.floor((dbSec * result.getDFrameRate() / result.getDFrameScale()) / Math.pow(10, 7));
    }

    /**
     * 将以秒表示的时间值按照帧速率转换成以帧为单位的值
     *
     * @param dbSec  待转换的时间（单位为秒）
     * @param dFrameRate 帧速率
     **/
    public static long Second2Frame(double dbSec, double dFrameRate)
    {
        // Same truncating formula after snapping the decimal rate.
        dbSec *= Math.pow(10, 7);

        Rate2ScaleFrameRateAndFrameScaleResult result = FrameRate2RateAndScale(dFrameRate);
        return (long) (Math.floor((dbSec * result.getDFrameRate() / result.getDFrameScale()) / Math.pow(10, 7)));
    }

    /**
     * Description: 为统一格式化时间码显示提供的接口函数方法
     * 备注：显示的时间码默认使用的是HH:MM:SS:NN这样一个标准的显示格式
     * @param dropFrame 是否使用掉帧显示的方式，如果是传入true的话时间码默认使用.作为
     * 它的帧分隔符
     */
    public static String FormatTimeCodeString(long hours, long minutes, long seconds, long frames, boolean dropFrame)
    {
        // Arguments are positional: seconds is followed by argument 5 (the separator), then
        // argument 4 (frames), so (1, 2, 3, 4, true) gives "01:02:03.04". %02d pads to two digits
        // but never cuts longer values, so 100 hours prints as "100".
        String framesSeparator = ":";
        if (dropFrame)
        {
            framesSeparator = ".";
        }
        return String.format("%1$02d:%2$02d:%3$02d%5$s%4$02d", hours, minutes, seconds, frames, framesSeparator);
    }
}
