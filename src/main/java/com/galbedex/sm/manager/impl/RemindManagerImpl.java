/*
 * Keeps one Remind row per question id, holding the time text from Formater when a reminder was
 * last recorded, and reports whether that text equals the value Formater produces now.
 */
package com.galbedex.sm.manager.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.RemindDao;
import com.galbedex.sm.dao.entity.Remind;
import com.galbedex.sm.dao.impl.RemindDaoImpl;
import com.galbedex.sm.manager.RemindManager;
import com.galbedex.sm.util.Formater;

public class RemindManagerImpl implements RemindManager {

	@Override
	public void InsertData(Dao<Remind, Integer> remindDao, Integer smAskQuestionId) throws Exception {
		RemindDao remindDaoImpl = new RemindDaoImpl();
		// An existing row is updated in place rather than inserted again, so repeated calls keep a
		// single row per question id.
		Remind temp = remindDaoImpl.SelBySmId(remindDao, smAskQuestionId);
		
		if(temp!=null){
			temp.setRemindTime(Formater.returnTime(Formater.returnNowTime()));
			remindDaoImpl.update(remindDao, temp);
		}else{
			Remind remind = new Remind();
			remind.setSmAskQuestionId(smAskQuestionId);
			remind.setRemindTime(Formater.returnTime(Formater.returnNowTime()));
			remindDaoImpl.insertInto(remindDao, remind);
		}
	}

	@Override
	public boolean IsRemindToday(Dao<Remind, Integer> remindDao, Integer smAskQuestionId) throws Exception {
		RemindDao remindDaoImpl = new RemindDaoImpl();
		Remind temp = remindDaoImpl.SelBySmId(remindDao, smAskQuestionId);
		if(temp!=null){
			// Both methods use the same Formater.returnTime(Formater.returnNowTime()) expression,
			// so the result is true only when the stored string equals the current one; with no
			// row it is false.
			if(temp.getRemindTime().equals(Formater.returnTime(Formater.returnNowTime()))){
				return true;
			}
		}
		return false;
	}

}
