// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.fragment.IHistoryDataResultCallback).
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
