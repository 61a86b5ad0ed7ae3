package com.galbedex.base.presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one presenter per class for code that runs outside a screen (services, the start).
 */
public class PresenterManager {

    private static PresenterManager instance;
    private final Map<Class<?>, BasePresenter> presenters = new HashMap<>();

    public static synchronized PresenterManager getInstance() {
        if (instance == null) {
            instance = new PresenterManager();
        }
        return instance;
    }

    public synchronized BasePresenter getPresenter(Class<? extends BasePresenter> clazz) {
        BasePresenter presenter = presenters.get(clazz);
        if (presenter == null) {
            try {
                presenter = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create presenter " + clazz, e);
            }
            presenters.put(clazz, presenter);
        }
        return presenter;
    }
}
