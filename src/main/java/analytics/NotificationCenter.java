/*
 * A publish-subscribe hub keyed by event name. Callers register an observer object with an Android
 * Handler for an event. Posting that event sends a Message carrying the optional data to every
 * registered handler, so each observer receives it on its handler's thread. Each observer holds at
 * most one handler per event. Registration, removal and dispatch are synchronized on the
 * singleton, which registers itself as a disposable. dispose clears the static reference, so later
 * calls build a new hub with no observers.
 */
package analytics;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telnelor.fr.application.AppGlobalApplication;

import lifecycle.Disposable;
import bl.AppLog;

import java.util.Hashtable;
import java.util.Map;

public class NotificationCenter implements Disposable {

    private static volatile NotificationCenter instance = null;

    // 이벤트에 대한 옵저버 정보를 가지는 해쉬테이블
    private Map<String, Map<Object, Handler>> observersByEvent = new Hashtable<String, Map<Object, Handler>>();

    /**
     * 생성자 - 싱글톤 - 바로 생성하면 안됨
     */
    protected NotificationCenter() {
    }

    /**
     * 객체 한개를 준다
     */
    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                    AppGlobalApplication.getAppInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void dispose() {
        instance = null;
    }

    /**
     * 해당 데이터를 전달 데이터가 있으면 받는 쪽에서 확인 할수 있게 합니다.
     */
    private synchronized void notifyObservers(String notificationEvent, Object data) {
        Map<Object, Handler> observersForEvent = observersByEvent.get(notificationEvent);

        if (observersForEvent == null) {
            return;
        }
        for (Handler handler : observersForEvent.values()) {
            // Each send has its own try block, so one failing handler does not stop delivery to
            // the rest.
            try {
                // Message.obtain sets what to 0 and obj to data. The handler reads it later on its
                // own thread, so changes made to data after posting can be seen by the receiver.
                Message msg = Message.obtain(handler, 0, data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }

    }

    /**
     * 이벤트를 호출합니다.
     */
    public void postEvent(@NonNull final String notificationEvent) {
        // Only this entry point logs; postEventWithData posts without logging.
        AppLog.info("[ Called NotificationCenter Event ] - " + notificationEvent.toString());

        postEventWithData(notificationEvent, null);
    }

    public void postEventWithData(@NonNull final String notificationEvent, final Object data) {
        notifyObservers(notificationEvent, data);
    }

    /**
     * 이벤트에 대한 옵저버를 추가
     */
    public synchronized void addObserver(String notificationEvent, Object observer, Handler handler) {
        Map<Object, Handler> observersForEvent = observersByEvent.get(notificationEvent);
        if (observersForEvent == null) {
            observersForEvent = new Hashtable<Object, Handler>();
            observersByEvent.put(notificationEvent, observersForEvent);
        }
        // Registering the same observer again for an event replaces its earlier handler.
        observersForEvent.put(observer, handler);
    }

    /**
     * 지정된 이벤트에 대한 옵저버를 삭제
     */
    public synchronized void removeObserver(String notificationEvent, Object observer) {
        Map<Object, Handler> observersForEvent = observersByEvent.get(notificationEvent);
        if (observersForEvent == null) {
            return;
        }
        // The per-event map stays in place even after its last observer is removed.
        observersForEvent.remove(observer);
    }
}
