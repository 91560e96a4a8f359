// Stand-in for the permissions-wrapper library (not served): the answer to a permission request.
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
