/*
 * A singleton success listener whose onSubmit does nothing.
 */
package com.galbedex.sm.ui.views.information

import com.galbedex.sm.ui.views.widget.ServiceAppointmentDialog

internal object SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder51 : ServiceAppointmentDialog.OnSubmitSuccessListener{
   override fun onSubmit() {
   }

}
