package com.evvenix.base;

/**
 * Interface that represents a Presenter in a model view presenter (MVP) pattern.
 */
public interface Presenter {

    /**
     * Method that control the lifecycle of the view. It should be called(应该被调用) in the view's
     * (Activity or Fragment) onResume() method.
     */
    void resume();

    /**
     * Method that control the lifecycle of the view. It should be called in the view's
     * (Activity or Fragment) onPause() method.
     */
    void pause();

    /**
     * Method that control the lifecycle of the view. It should be called in the view's
     * (Activity or Fragment) onDestroy() method.
     */
    void destroy();
}
