/*
 * Keeps the two tab buttons of Activity_sellOrderDetail in step with its ViewPager. When a page is
 * selected, that page's button gets resource 2130837831, the other gets 2130837908, and the pager
 * is set to that page with smooth scrolling. Scroll-state and scroll-offset callbacks are left
 * empty.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class OrderTabPageListener implements OnPageChangeListener{

		final Activity_sellOrderDetail owner;
		OrderTabPageListener(Activity_sellOrderDetail owner){
			this.owner=owner;			
		}		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			 // Only pages 0 and 1 are handled, and any other index leaves both buttons as they
			 // were.
			 switch(arg0){                                                                                                                                              
				   case 0:                                                                                                                                              
                       owner.firstTabButton.setBackgroundResource(2130837831);                                                                                                                                
                       owner.pager.setCurrentItem(0, true);                                                                                                                                    
                       owner.secondTabButton.setBackgroundResource(2130837908);                                                                                          
                       break;                                                                                                                                        
                   // This case mirrors case 0 with the buttons swapped, so after either case
                   // exactly one button carries the selected resource.
                   case 1:                                                                                                                                              
                       owner.secondTabButton.setBackgroundResource(2130837831);                                                                                                                               
                       owner.pager.setCurrentItem(1, true);                                                                                                                             
                       owner.firstTabButton.setBackgroundResource(2130837908);                                                                                              
                       break;           
			 }
		}		
	}
