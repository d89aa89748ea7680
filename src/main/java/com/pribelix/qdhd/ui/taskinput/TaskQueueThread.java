package com.pribelix.qdhd.ui.taskinput;

/**
 * Runs queued LoadPtypeTask objects one after another, removing each once finished, and checks
 * every 100 ms while one is running or the queue is empty.
 */
class TaskQueueThread extends Thread {
	final Activity_barcodeList barcodeList;     //定义外部类

	TaskQueueThread(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	private boolean running = true;

	@Override
	public void run() {
		super.run();
		while (running) {
			if (barcodeList.taskQueue.size() > 0) {
				LoadPtypeTask task = barcodeList.taskQueue.get(0);
				if (task.finished) {
					barcodeList.taskQueue.remove(0);
				} else {
					if (!task.started) {
						task.execute();
					} else {
						try {

							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// 队列为空时同样稍候再查, 不空转(空转时也看不到界面线程新加入的任务)
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void setStop() {
		running = false;
	}
}
