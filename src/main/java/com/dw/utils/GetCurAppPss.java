/*
 * Runs a background thread that samples this process's memory with Debug.getMemoryInfo once a
 * second and stores the total PSS in DeviceUtils.pssTotal, logging each value with a timestamp.
 * Sampling continues until stopThread is set or the thread is interrupted.
 */
package com.dw.utils;

import android.annotation.SuppressLint;
import android.os.Debug;

import com.dw.logger.DWLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

// 维护一个线程，获取当前app的pss实时值
public class GetCurAppPss extends Thread
{
    // 显示的格式
    private SimpleDateFormat sDateFormat;
    // 日期
    private String date;
    /**
     * Set from another thread to end the loop; volatile so the loop sees it.
     */
    public volatile boolean stopThread = false;
    private String TAG = "GetCurAppPss";
    private Debug.MemoryInfo localMemoryInfo = new Debug.MemoryInfo();

    /**
     * The constructor starts the thread itself, so creating an instance begins sampling. Calling
     * start again would throw IllegalThreadStateException.
     */
    public GetCurAppPss()
    {
        super("Get Pss Thread");
        this.start();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void run()
    {
        try
        {
            // stopThread is checked once per pass, so stopping can take up to a second. An
            // interrupt during sleep ends the loop at once.
            while (!stopThread)
            {
                Debug.getMemoryInfo(localMemoryInfo);// 获得当前进程内存实时快照
                // getTotalPss() is in kilobytes.
                DeviceUtils.pssTotal = localMemoryInfo.getTotalPss();// 实时pss
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                date = sDateFormat.format(new java.util.Date());
                DWLogger.debug(TAG, date + " pssTotal = " + DeviceUtils.pssTotal);
                Thread.sleep(1000);// 隔一秒检测一次pss
            }

        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
