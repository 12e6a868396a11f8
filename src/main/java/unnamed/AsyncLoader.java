/*
 * Background thread for an SmsSender. If the sender has not finished yet, it sends for the stored
 * code and resource path and records the status that comes back. Otherwise it records status 1.
 */
package unnamed;

class AsyncLoader extends Thread {

    final SmsSender owner;
    private String resourcePath;
    private String cacheKey;

    public AsyncLoader(SmsSender owner, String code, String resourcePath) {
        this.owner = owner;
        this.resourcePath = resourcePath;
        this.cacheKey = code;
    }

    public void run() {
        if (!SmsSender.hasFinished(owner)) {
            SmsSender.setStatus(this.owner, SmsSender.sendSmsFor(
            		owner, cacheKey, resourcePath));
        } else {
            SmsSender.setStatus(this.owner, (byte) 1);
        }
    }
}
