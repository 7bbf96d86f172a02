/*
 * Prompts the user to download or update a city's bus, metro, tram, train or coach database and
 * starts DownloadService. start stores the db id, city, file name and downloadMode in fields, sets
 * transportType, and calls a per-type method that builds the message text and passes it to
 * showDownloadPrompt. Modes 1 and 3 show a MessageDialog whose buttons are this package's click
 * listeners; mode 2 starts the download directly with metroListener. The listeners read dialog,
 * appContext, activity, dbId and transportType back from this object and report codes through
 * notifyResult, so start must run before any of them fire.
 */
package com.bravavex.app.database.upgrade;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ResultCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.download.DownloadService;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;

/**
 * Each start call overwrites the shared fields and the dialog that the listeners read, so one
 * instance serves one prompt at a time.
 */
public class DbDownloadHelper {

    private String dbFileName;
    private String cityName;
    /**
     * Zero gives the dialog a cancel button; a non-zero value gives bus and metro prompts a
     * blank-labelled second button that stores a route flag instead.
     */
    private int downloadMode = 0;
    /**
     * Set in start from getTimeInterval and replaced in showMetroDownload by the server-side size.
     */
    private String sizeText="";
    
    BaseApplication appContext = null;
    Activity activity = null;
    private SystemDao versionService;
    /**
     * The most recently shown dialog; every click listener dismisses through this field.
     */
    MessageDialog dialog;
    
    private ResultListener<Integer> resultCallback;
    
    Long dbId;
    int transportType;
    
    /**
     * Used for every mode 1 download, whatever the database type.
     */
    ResultCallback busListener = new FirstDownloadResultListener(this);
    
    /**
     * Used for every mode 2 download, whatever the database type.
     */
    ResultCallback metroListener = new MetroDownloadResultListener(this);

    /**
     * Used for every mode 3 download, whatever the database type.
     */
    ResultCallback trainListener = new TrainDownloadResultListener(this);

    public DbDownloadHelper(BaseApplication appContext, Activity activity, SystemDao versionService, ResultListener<Integer> resultCallback) {
        this.appContext = appContext;
        this.activity = activity;
        this.versionService = versionService;
        this.resultCallback = resultCallback;
    }

    // 默认的数据包大小
    private int getTimeInterval() {
        // Calls getDbUpdateSize with a size of 0; start uses the result as the initial sizeText.
        int timer = DataCacheUtil.getDbUpdateSize(appContext, 0);
        return timer;
    }

    final String buildExtraText(ResourceType dbType, int mode) {
        String extraText = "";
        // Mode 1 adds no extra text; bus, train, tram and coach add sizeText as is; metro wraps a
        // non-blank size, so "X" becomes "(X)"; any other type gets an empty string.
        if (mode == 1) {
            extraText = "";

        } else if (ResourceType.DB_BUS.equals(dbType) || ResourceType.DB_TRAIN.equals(dbType) || ResourceType.DB_TRAM.equals(dbType)
                || ResourceType.DB_COACH.equals(dbType)) {
            extraText = "" + sizeText + "";
        } else if (ResourceType.DB_METRO.equals(dbType)) {
            String tmps = "";
            if (!StringUtils.isBlank(sizeText)) {
                tmps = "(" + sizeText + ")";
            }
            extraText = "" + tmps + "";
        }
        return extraText;
    }

    void notifyResult(int status) {
        if (resultCallback != null) {
            // The first two callback arguments are always 0; the status argument carries the
            // listener's code.
            resultCallback.onResult(0, 0, status);
        }
    }

    /**
     * mode : 1 实时路况 ; 2 地铁自动升级; 3 线路数据包提示下载升级
     */
    private void showDownloadPrompt(ResourceType dbType, String dbFileName, String dbFolder, String text, int mode) {
        LogUtil.logInfo("DBDownLoadService", "downLoadDB : " + mode + "  " + text);
        // Modes 1 and 3 ask the user first; mode 2 starts the download at once without a dialog.
        if (mode == 1 || mode == 3) {

            String title = this.activity.getString(R.string.common_dialog_title);
            String negativeName = activity.getString(R.string.common_button_cancel);
            String positiveName = "";
            String startMessage = "";
            ResultCallback listener = null;
            if (mode == 1) {
                startMessage = activity.getString(R.string.start_message_00e8);
                positiveName = activity.getString(R.string.common_button_download);
                listener = busListener;

            } else if (mode == 3) {
                startMessage = activity.getString(R.string.start_message_010b);
                positiveName = activity.getString(R.string.common_button_update);
                listener = trainListener;
            }
            DownloadClickListener onClickListener = new DownloadClickListener(this, listener, dbType, dbFileName, dbFolder,
                    mode, startMessage);
            ModeClickListener onClickListener2 = new ModeClickListener(this, mode);
            // Bus and metro get a wifi hint appended; when downloadMode is non-zero the cancel
            // button is replaced by RemindLaterClickListener for mode 1 or DontAskClickListener
            // for mode 3.
            if (ResourceType.DB_BUS.equals(dbType) || ResourceType.DB_METRO.equals(dbType)) {
                if (mode == 1) {
                    text += "<br>建议你在wifi的状态下将公交数据下载到手机本地，可以为你节省流量！";
                    if (downloadMode == 0) {
                        dialog = new MessageDialog(activity, title, text, positiveName, onClickListener, negativeName,
                                onClickListener2);

                        dialog.show();
                    } else {
                        RemindLaterClickListener remindLaterClickListener = new RemindLaterClickListener(this);
                        positiveName = "    " + positiveName + "    ";
                        negativeName = "    " + negativeName + "    ";
                        dialog = new MessageDialog(activity, title, text, positiveName, onClickListener, "",
                                remindLaterClickListener, true);
                        dialog.show();
                    }
                } else if (mode == 3) {
                    text += "<br>建议你在wifi的状态下将公交数据下载到手机本地，可以为你节省流量！";
                    if (downloadMode == 0) {
                        dialog = new MessageDialog(activity, title, text, positiveName, onClickListener, negativeName,
                                onClickListener2);

                        dialog.show();
                    } else {
                        DontAskClickListener remindLaterClickListener = new DontAskClickListener(this);
                        positiveName = "    " + positiveName + "    ";
                        negativeName = "    " + negativeName + "    ";
                        dialog = new MessageDialog(activity, title, text, positiveName, onClickListener, "",
                                remindLaterClickListener, true);
                        dialog.show();
                    }
                }
            } else {
                // Any type other than bus or metro always gets the two-button dialog with cancel.
                dialog = new MessageDialog(activity, title, text, positiveName, onClickListener, negativeName,
                        onClickListener2);

                dialog.show();
            }
        } else if (mode == 2) {
            // Mode 2 reports through metroListener whatever the type, so results map to the
            // 20-range codes.
            String extraText = buildExtraText(dbType, mode);
            DownloadService service = new DownloadService(appContext, activity, metroListener, dbType, dbFileName, dbFolder,
                    null, true, dbId);
            service.startUpdate(text, extraText);
        }
    }

    private void showBusDownload(int mode) {
        String text = "";
        if (mode == 1) {
            text = MessageFormat.format(activity.getString(R.string.notice_bus_real_road_name), new Object[]{cityName});
        } else if (mode == 2) {
            text = MessageFormat.format(activity.getString(R.string.notice_bus_auto_upgrade_name), new Object[]{cityName});
        } else if (mode == 3) {
            String networkText = "";
            // Only network type 1 fills the third format argument with "wifi"; otherwise it is
            // empty.
            int type = NetworkUtil.getNetworkType(activity);
            if (type == 1) {
                networkText = "wifi";
            }
            text = MessageFormat.format(activity.getString(R.string.notice_bus_online_upgrade_name), new Object[]{cityName,sizeText,networkText});
        }
        LogUtil.logInfo("DBDownLoadService", "downLoadDB_bus : " + mode + "  " + text);
        this.showDownloadPrompt(ResourceType.DB_BUS, dbFileName, BusDBHelper.busDbFolder, text, mode);
    }

    private void showMetroDownload(int mode) {
        this.sizeText = "";
        // 取得网络上的大小
        VersionInfo vInfo = versionService.getVersionInfo2(DownloadType.METRO_DB.getValue(), dbId.intValue());
        if (vInfo != null) {
            sizeText = formatSize(vInfo.getSize());
        } else {
            sizeText = formatSize(0);
        }

        String text = "";

        if (mode == 1) {
            text = MessageFormat.format(activity.getString(R.string.notice_metro_real_road_name), new Object[]{cityName});
        } else if (mode == 2) {
            text = MessageFormat.format(activity.getString(R.string.notice_metro_auto_upgrade_name), new Object[]{cityName});
        } else if (mode == 3) {
            // A non-blank size is wrapped in parentheses, e.g. "X" becomes "(X)"; a blank one is
            // passed unchanged.
            String tmps = sizeText;
            if (!StringUtils.isBlank(sizeText)) {
                tmps = "(" + sizeText + ")";
            }
            text =  MessageFormat.format(activity.getString(R.string.notice_metro_online_upgrade_name), new Object[]{cityName,tmps,""});

        }
        LogUtil.logInfo("DBDownLoadService", sizeText + "");
        this.showDownloadPrompt(ResourceType.DB_METRO, dbFileName, MetroDBHelper.metroDbFolder, text, mode);
    }

    private void showTrainDownload(int mode) {
        String text = "";

        if (mode == 1) {
            text = activity.getString(R.string.notice_train_real_road_name);
        } else if (mode == 2) {
            text = activity.getString(R.string.notice_train_auto_upgrade_name);
        } else if (mode == 3) {
            text = MessageFormat.format(activity.getString(R.string.notice_train_online_upgrade_name), new Object[]{sizeText,""});

        }

        // Train, tram and coach use the fixed file name and folder from their helper classes, not
        // the dbFileName given to start.
        this.showDownloadPrompt(ResourceType.DB_TRAIN, TrainDBHelper.dbName, TrainDBHelper.dbFolder, text, mode);
    }

    private void showTramDownload(int mode) {
        String text = "";

        if (mode == 1) {
            text = activity.getString(R.string.notice_tram_real_road_name);
        } else if (mode == 2) {
            text = activity.getString(R.string.notice_tram_auto_upgrade_name);
        } else if (mode == 3) {
            text = MessageFormat.format(activity.getString(R.string.notice_tram_online_upgrade_name), new Object[]{sizeText,""});
        }

        this.showDownloadPrompt(ResourceType.DB_TRAM, TramDBHelper.dbName, TramDBHelper.dbFolder, text, mode);
    }

    private void showCoachDownload(int mode) {
        String text = "";

        if (mode == 1) {
            text = activity.getString(R.string.notice_coach_real_road_name);
        } else if (mode == 2) {
            text = activity.getString(R.string.notice_coach_auto_upgrade_name);
        } else if (mode == 3) {
            text = MessageFormat.format(activity.getString(R.string.notice_coach_online_upgrade_name), new Object[]{sizeText,""});
        }

        this.showDownloadPrompt(ResourceType.DB_COACH, CoachDBHelper.dbName, CoachDBHelper.dbFolder, text, mode);
    }

    private String formatSize(int size) {
        String sizeText = "";
        // Passes the size through DataCacheUtil.getDbUpdateSize and returns the result as a
        // string.
        sizeText = DataCacheUtil.getDbUpdateSize(appContext, size) + "";
        return sizeText;
    }

    /**
     * mode : 1 路况; 2 自动升级; 3 提示升级
     */
    public void start(Long dbId, String cityName, String dbFileName, int downLoadType, int mode, int downloadMode) {
        // These fields must be set before dispatch because the prompt methods and the click
        // listeners read them; an unrecognised downLoadType shows nothing.
        this.dbId = dbId;
        this.cityName = cityName;
        this.dbFileName = dbFileName;
        this.downloadMode = downloadMode;
        sizeText = getTimeInterval() + "";

        if (DownloadType.BUS_DB.getValue() == downLoadType) {
            transportType = TravelWay.BUS.getCode();
            showBusDownload(mode);
        } else if (DownloadType.METRO_DB.getValue() == downLoadType) {
            transportType = TravelWay.SUBWAY.getCode();
            showMetroDownload(mode);
        } else if (DownloadType.TRAM_DB.getValue() == downLoadType) {
            transportType = TravelWay.TRAM.getCode();
            showTramDownload(mode);
        } else if (DownloadType.TRAIN_DB.getValue() == downLoadType) {
            transportType = TravelWay.TRAIN.getCode();
            showTrainDownload(mode);
        } else if (DownloadType.COACH_DB.getValue() == downLoadType) {
            transportType = TravelWay.LONG_DISTANCE.getCode();
            showCoachDownload(mode);
        }
    }

    /**
     * 显示文字
     */
    public void showMessage(String text) {
        showToastAt(text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    protected void showToastAt(String text, int time, int gravity, int xOffset, int yOffset) {
        Toast mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);

        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.show();
    }

}
