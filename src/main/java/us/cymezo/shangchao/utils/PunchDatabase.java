/*
 * Reads and writes the local punch-record table through PunchDbHelper. importPunches turns server
 * Punch objects into PunchList rows, labelling each day's first punch as clock-in and later ones
 * as clock-out, and passes them to insertPunchLists. queryByMonth and queryByDay read rows back by
 * date, and deleteMonth and deleteAll clear them. Every method fetches the writable database again
 * before use, since insertPunchLists closes it after writing.
 */
package us.cymezo.shangchao.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.PunchList;

public class PunchDatabase {
    //数据库操作类
    private static PunchDatabase instance;
    /**
     * Last database handle obtained from the helper, replaced on each call.
     */
    private SQLiteDatabase database;
    /**
     * Cursor from the latest query, shared by both query methods and closed by closeDatabase.
     */
    private Cursor cursor;
    private static String tableName = "punchlist";

    /**
     * Double-checked lazy singleton; the shared instance is created under the class lock.
     */
    public static PunchDatabase getInstance() {
        if (instance == null) {
            synchronized (PunchDatabase.class) {
                if (instance == null) {
                    instance = new PunchDatabase();
                }
            }
        }
        return instance;
    }


    public void closeDatabase() {
        database.close();
        PunchDbHelper.getInstance().close();
        cursor.close();
    }

    public List<PunchList> queryByMonth(int year, int month) {
        // Month and year are bound as strings; the columns are TEXT, and the ints stored by
        // insertPunchLists become text such as "3", so the values match.
        database = PunchDbHelper.getInstance().getWritableDatabase();
        List<PunchList> list = new ArrayList<PunchList>();
        cursor = database.rawQuery("select * from punchlist where month=? and year=?",
                new String[]{String.valueOf(month), String.valueOf(year)});
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PunchList punchList = new PunchList();
            // 给bean插入值
            punchList.setName(cursor.getString(1));
            punchList.setId(cursor.getString(2));
            punchList.setYear(Integer.parseInt(cursor.getString(3)));
            punchList.setMonth(Integer.parseInt(cursor.getString(4)));
            punchList.setDay(Integer.parseInt(cursor.getString(5)));
            punchList.setTime(cursor.getString(6));
            punchList.setWorkstate(cursor.getString(7));
            punchList.setFlag(cursor.getString(8));
            punchList.setLatetime(Integer.parseInt(cursor.getString(9)));
            punchList.setAbsenttime(Integer.parseInt(cursor.getString(10)));
            list.add(punchList);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    // 查询数据库某个日期的打卡列表
    public List<PunchList> queryByDay(int year, int month, int day) {
        database = PunchDbHelper.getInstance().getWritableDatabase();
        List<PunchList> list = new ArrayList<PunchList>();
        cursor = database.rawQuery("select * from punchlist where month = ? and year = ? and day = ? order by punch_time desc",
                new String[]{String.valueOf(month), String.valueOf(year), String.valueOf(day)});
        // The query sorts newest first and the loop walks from the last row backwards, so the
        // returned list runs from earliest to latest punch time; an empty cursor counts as
        // before-first, so nothing is added.
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            PunchList punchList = new PunchList();
            // 给bean插入值
            punchList.setName(cursor.getString(1));
            punchList.setId(cursor.getString(2));
            punchList.setYear(Integer.parseInt(cursor.getString(3)));
            punchList.setMonth(Integer.parseInt(cursor.getString(4)));
            punchList.setDay(Integer.parseInt(cursor.getString(5)));
            punchList.setTime(cursor.getString(6));
            punchList.setWorkstate(cursor.getString(7));
            punchList.setFlag(cursor.getString(8));
            punchList.setLatetime(Integer.parseInt(cursor.getString(9)));
            punchList.setAbsenttime(Integer.parseInt(cursor.getString(10)));
            list.add(punchList);
            cursor.moveToPrevious();
        }
        cursor.close();
        return list;
    }

    // 添加一个数据列表
    public long insertPunchLists(List<PunchList> punchlist) {
        database = PunchDbHelper.getInstance().getWritableDatabase();
        // One ContentValues is reused for all rows; every key is put again for each item, so no
        // value leaks from the previous row.
        ContentValues cv = new ContentValues();
        long result = 0;
        for (int i = 0; i < punchlist.size(); i++) {
            // 给bean插入值
            cv.put("name", punchlist.get(i).getName());
            cv.put("punch_id", punchlist.get(i).getId());
            cv.put("year", punchlist.get(i).getYear());
            cv.put("month", punchlist.get(i).getMonth());
            cv.put("day", punchlist.get(i).getDay());
            cv.put("punch_time", punchlist.get(i).getTime());
            cv.put("latetime", punchlist.get(i).getLatetime());
            cv.put("absenttime", punchlist.get(i).getAbsenttime());
            cv.put("state", punchlist.get(i).getWorkstate());
            cv.put("flag", punchlist.get(i).getFlag());
            result = database.insert(tableName, null, cv);
        }
        database.close();
        return result;
    }

    // 把从服务器拿回来的打卡信息导到本地数据库
    public void importPunches(List<Punch> retpunch) {
        // count numbers the punches within the current day: 1 means clock-in, anything higher
        // clock-out.
        int count = 1;
        // No date equals this value, so the first dated entry always resets count to 1.
        String lastDate = "jj";
        Logger.logDebug("这是传进来的长度" + retpunch.size());
        database = PunchDbHelper.getInstance().getWritableDatabase();
        List<PunchList> punchlist = new ArrayList<PunchList>();
        for (int i = 0; i < retpunch.size(); i++) {
            PunchList punchList = new PunchList();
            if (retpunch.get(i) != null) {
                // Every row gets the employee name saved under "员工的姓名", not a name from the
                // server.
                punchList.setName(PrefsManager.getInstance().getString("员工的姓名"));
                punchList.setId(retpunch.get(i).getId());
                String time = retpunch.get(i).getCreated_at();
                // Expects created_at laid out as yyyy-MM-dd?HH:mm:ss: year at 0-4, month 5-7, day
                // 8-10, time 11-19. Punches of one day must arrive together: three punches on day
                // A then one on day B give counts 1,2,3,1, so clock-in, clock-out, clock-out,
                // clock-in. A null time leaves date fields and work state unset and does not
                // advance count.
                if (time != null) {
                    String year = time.substring(0, 4);
                    String month = time.substring(5, 7);
                    String day = time.substring(8, 10);
                    String date = time.substring(0, 10);
                    //判断天与天之间的时间不一样，上下班需要重新归为第一个
                    if (lastDate.equals(date)) {
                        count++;
                    } else {
                        count = 1;
                        lastDate = date;
                    }

                    String punchTime = time.substring(11, 19);
                    int hour = Integer.parseInt(time.substring(11, 13));
                    int minute = Integer.parseInt(time.substring(14, 16));
                    int second = Integer.parseInt(time.substring(17, 19));
                    punchList.setYear(Integer.parseInt(year));
                    punchList.setMonth(Integer.parseInt(month));
                    punchList.setDay(Integer.parseInt(day));
                    punchList.setTime(punchTime);
                    if (count == 1) {
                        punchList.setWorkstate("上班");
                    } else {
                        punchList.setWorkstate("下班");
                    }
                }
                //判断状态
                if (retpunch.get(i).getAttence_state() != null) {
                    switch (retpunch.get(i).getAttence_state()) {
                        case NORMAL_ACCEPTED:
                            punchList.setFlag("normal");
                            break;
                        // Late and early punches both store their minutes in latetime; an absent
                        // punch records absenttime 1.
                        case LATE_ACCEPTED:
                            punchList.setFlag("late");
                            punchList.setLatetime(retpunch.get(i).getUnnormal_minutes());
                            break;
                        case EARLY_ACCEPTED:
                            punchList.setFlag("early");
                            punchList.setLatetime(retpunch.get(i).getUnnormal_minutes());
                            break;
                        case ABSENT_ACCEPTED:
                            punchList.setFlag("absent");
                            punchList.setAbsenttime(1);
                            break;
                        default:
                            break;
                    }
                }
                punchlist.add(punchList);
            }
        }
        insertPunchLists(punchlist);
    }

    // 删除一个月的打卡相关数据
    public void deleteMonth(CustomDate mDate) {
        database = PunchDbHelper.getInstance().getWritableDatabase();
        Logger.logDebug("删除了数据");
        // 删除从此mDate对应的记录
        database.delete(tableName, "year= ? and month= ?",
                new String[]{String.valueOf(mDate.year), String.valueOf(mDate.month)});//占位符 后一个参数传数组

    }

    // 清空数据
    public void deleteAll() {
        // Deletes all rows but keeps the table.
        database = PunchDbHelper.getInstance().getWritableDatabase();

        database.delete(tableName, null, null);
        Logger.logDebug("删除了数据库");

    }
}
