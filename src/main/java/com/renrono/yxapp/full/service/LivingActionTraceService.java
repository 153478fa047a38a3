/*
 * Runs one upload pass per intent on the IntentService worker thread. It reads today's GMT day,
 * takes the date of the last recorded stat, and loads the living-log entries between them. Each
 * entry is then posted with its own blocking request, one after another. An entry that already has
 * a stat for its group and day is skipped. A missing token or any exception ends the pass early,
 * leaving the rest for a later run.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LogLivingDao;
import com.renrono.yxapp.full.db.LogStatDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.logging.LogLiving;
import com.renrono.yxapp.full.model.logging.LogStat;
import com.renrono.yxapp.full.utils.FormatUitl;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Uploads per-group, per-day live viewing time for log entries between the last stat date and
 * today; each one the server took is kept as a LogStat, so it is not sent again.
 */
public class LivingActionTraceService extends IntentService {

    private static final String TAG = "LivingActionTraceService";

    public LivingActionTraceService() {
        super(LivingActionTraceService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Today's GMT day is taken as yyyyMMdd digits and read as a number, so days compare in
            // calendar order.
            long startDate = Long
                    .valueOf(FormatUitl.getDate_yyyyMMdd_GMT(new Date()));
            LogLivingDao.updateFixTime(
                    x.getDb(MyApp.daoConfig), startDate
            );
            // The lower bound of the range comes from the stats already stored.
            long finishDate = LogStatDao.selectTime(
                    x.getDb(MyApp.daoConfig)
            );

            List<LogLiving> list = LogLivingDao.find(
                    x.getDb(MyApp.daoConfig), finishDate, startDate
            );

            if(list != null && list.size() > 0) {
                for(LogLiving log : list) {
                    // A count above 0 means a stat for this group and day already exists, so this
                    // entry is not sent again.
                    long count = LogStatDao.selectCount(
                            x.getDb(MyApp.daoConfig), log.getGno(), log.getLvDate()
                    );

                    if(count <= 0) {
                        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/groupLiveRoom/662365");
                        params.addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                        params.setCacheMaxAge(1000*30);
                        params.setConnectTimeout(60*1000);

                        // The token is read for every entry. When it is empty, the pass ends right
                        // away rather than skipping just this entry.
                        String token = LoginDao.getToken(
                                x.getDb(MyApp.daoConfig)
                        );
                        if(!StringUtils.isEmpty(token)){
                            params.addBodyParameter("access_token", token);
                            // "d" is the entry's day reformatted by FormatUitl, and "sec" is the
                            // entry's sTime as decimal text.
                            params.addBodyParameter("d", FormatUitl.getDate_yyyyMMdd_to_(String.valueOf(log.getLvDate())));
                            params.addBodyParameter("gno", log.getGno());
                            params.addBodyParameter("sec", String.valueOf(log.getsTime()));
                            params.addBodyParameter("fromApp",MyApp.fromApp);

                            String response = x.http().postSync(params, String.class);
                            if(response != null) {
                                EntityData entityData = EntityData.fromJson(response);
                                // A stat is stored only for a reply with error "0". Any other
                                // reply, or none, leaves the entry to be sent again next run.
                                if(entityData != null && "0".equals(entityData.getError())) {

                                    LogStat logstat = new LogStat();

                                    logstat.setGno(log.getGno());
                                    logstat.setLvDate(log.getLvDate());
                                    logstat.setLvTime(log.getsTime());
                                    LogStatDao.save(x.getDb(MyApp.daoConfig), logstat);
                                }
                            }
                        }else {
                            // Leaves the whole pass; stats saved for earlier entries stay saved.
                            return;
                        }
                    }
                }
            }
        } catch(Throwable e) {
            // An exception stops the remaining entries of this pass. Stats saved before it are
            // kept.
            Log.e(TAG, "Live viewing time upload pass failed", e);

        }
    }
}
