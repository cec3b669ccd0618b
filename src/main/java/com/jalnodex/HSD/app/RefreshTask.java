/*
 * Polls the service until its data is loaded: each run either stops, once allDataLoaded is true,
 * or sends all seven requests and reschedules itself.
 */
package com.jalnodex.HSD.app;

/**
 * Asks for every piece of data the service has not loaded yet, and again later until all is loaded.
 */
class RefreshTask implements Runnable {
    final HSDService service;

    RefreshTask(HSDService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.allDataLoaded()) {
            return;
        }
        service.requestLogin();
        service.requestAreaList();
        service.requestCategoryList();
        service.requestConfigs();
        service.requestCommentSet();
        service.requestRefundReason();
        service.requestShareChannels();
        // Reposting this same object keeps a single chain running every 5000 ms, and only the
        // check above ends it.
        service.handler.postDelayed(this, 5000);
    }
}
