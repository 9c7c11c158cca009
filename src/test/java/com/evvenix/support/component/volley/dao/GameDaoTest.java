package com.evvenix.support.component.volley.dao;

import com.evvenix.AppTestCase;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class GameDaoTest extends AppTestCase {
    /** What the listener was told: "start", "success" with the bean, or "error". */
    private final List<Object> mReports = new ArrayList<>();

    private GameDao newDao() {
        GameDao dao = new GameDao(RuntimeEnvironment.getApplication());
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int messageWhat) {
                mReports.add("start " + messageWhat);
            }

            @Override
            public void onSuccess(int messageWhat, BaseBean baseBean) {
                mReports.add("success " + messageWhat);
                mReports.add(baseBean);
            }

            @Override
            public void onError(VolleyError error, int messageWhat) {
                mReports.add("error " + messageWhat);
            }
        });
        return dao;
    }

    private void request(String position, boolean isCache) throws Exception {
        mReports.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("params[position]", position);
        newDao().getHeroAdvertList(params, 100, isCache);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mReports.size() > 1;
            }
        });
    }

    @Test
    public void answersReachListenerWithRequestCode() throws Exception {
        request("gonglue_top", false);
        assertEquals("start 100", mReports.get(0));
        assertEquals("success 100", mReports.get(1));
        assertEquals("新卡登场", ((AdvertDataBean) mReports.get(2)).getData().getList().get(0).getTitle());
    }

    @Test
    public void failureReportsKeptAnswerOnlyWithCache() throws Exception {
        request("gonglue_top", true);
        String server = GameApiClient.getServerUrl();
        System.setProperty(GameApiClient.SERVER_SETTING, "http://127.0.0.1:1/");
        try {
            request("gonglue_top", true);
            assertEquals("success 100", mReports.get(1));
            assertEquals(2, ((AdvertDataBean) mReports.get(2)).getData().getList().size());

            request("gonglue_top", false);
            assertEquals("error 100", mReports.get(1));
            assertEquals(2, mReports.size());
        } finally {
            System.setProperty(GameApiClient.SERVER_SETTING, server);
        }
    }
}
