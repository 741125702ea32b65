// Stand-in for PermissionsDispatcher's PermissionRequest (not on Maven Central): what a
// rationale dialog hands control back to, to go on with the permission request or drop it.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
