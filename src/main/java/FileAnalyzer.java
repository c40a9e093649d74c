/*
 * Static helpers that read and write the program's text files: work, state and user files inside a
 * data directory, a list of named data directories, a store of past results, a snapshot of current
 * results, and three preference files. Work, state, past and snapshot records all go through
 * analyzeDataFile, which turns key=value lines into ResultData objects in a caller-supplied Vector
 * and starts a new record at each "!" line. The writers put "!" before each record so the same
 * parser can read it back. A version file in a data directory switches the work, state and user
 * names to their .sah forms. I/O errors are printed and swallowed, so callers get partial or
 * default results instead of exceptions.
 */
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class FileAnalyzer{

    /**
     * Marker file: its presence in a data directory makes checkStateFile, checkWorkFile and
     * readCurrentData use the n2_ names below instead of the .txt names.
     */
    static String versionFileName = "version.sah";
    static String stateFileName = "state.txt";
    static String workFileName = "work_unit.txt";
    static String userFileName = "user_info.txt";
    static String n2_stateFileName = "state.sah";
    static String n2_workFileName = "work_unit.sah";
    static String n2_userFileName = "user_info.sah";
    /**
     * The ss_ names below are resolved against the user.dir system property at each call, so they
     * depend on the working directory, not on any data directory.
     */
    static String dataDirFileName = "ss_dir_data.txt";
    static String pastDirFileName = "ss_pdir.txt";
    static String pastDataFileName = "ss_past_data.txt";
    static String currentDataFileName = "ss_current_data.txt";
    static String prefFileName = "ss_pref.txt";
    static String mxPrefFileName = "ss_mx_pref.txt";
    static String gdPrefFileName = "ss_gd_pref.txt";

    /**
     * Exists-check for the past-results store; it resolves the same path that readPastFile and
     * addPastData use.
     */
    public static boolean checkPastFile(){
        return checkFile(new File(System.getProperty("user.dir"), pastDataFileName).getPath());
    }

    public static boolean checkFile(String filename){
        File fp = new File(filename);
        return fp.exists();
    }

    public static boolean checkCurrentFile(){
        return checkFile(new File(System.getProperty("user.dir"), currentDataFileName).getPath());
    }

    /**
     * The version file chooses which state name is tested. When it is present, a leftover .txt
     * state file is ignored.
     */
    public static boolean checkStateFile(String dataDir){
        if(checkVerFile(dataDir))
            return (new File(dataDir, n2_stateFileName)).exists();
        else
            return (new File(dataDir, stateFileName)).exists();
    }

    /**
     * Same choice as checkStateFile, applied to the work file name.
     */
    public static boolean checkWorkFile(String dataDir){
        if(checkVerFile(dataDir))
            return (new File(dataDir, n2_workFileName)).exists();
        else
            return (new File(dataDir, workFileName)).exists();
    }

    public static boolean checkVerFile(String dataDir){
        return (new File(dataDir, versionFileName)).exists();
    }

    /**
     * Loads entries written by FileoutDirData, one "shortName dir" per line, and appends a DirData
     * for each. Nothing is added when the file is absent.
     */
    public static void readDirData(Vector vt){
        File fp = new File(System.getProperty("user.dir"), dataDirFileName);
        if(!fp.exists())return;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            while((line = ds.readLine()) != null){
                StringTokenizer st = new StringTokenizer(line);
                // A blank line has no token, and the NoSuchElementException it raises is not
                // caught here.
                String shortName = st.nextToken();
                // The directory is everything after the first token and one separator character,
                // so it may contain spaces. Example: "w1 /data/my dir" gives shortName "w1" and
                // dir "/data/my dir". A line with leading whitespace or two separators would shift
                // this offset.
                String dirName = line.substring(shortName.length() + 1);
                vt.addElement(new DirData(shortName, dirName));
            }
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Like readDirData, but each line has a colour token between the short name and the directory,
     * matching what FileoutPastDataDir writes.
     */
    public static void readPastDataDir(Vector vt){
        File fp = new File(System.getProperty("user.dir"), pastDirFileName);
        if(!fp.exists())return;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            while((line = ds.readLine()) != null){
                StringTokenizer st = new StringTokenizer(line);
                String shortName = st.nextToken();
                String colorName = st.nextToken();
                // The offset skips both tokens and their two separators. Example: "w1 red /d x"
                // gives 2 + 3 + 2 = 7, so dir is "/d x".
                String dirName = line.substring(shortName.length() + colorName.length() + 2);
                vt.addElement(new DirData(shortName, colorName, dirName));
            }
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Overwrites the directory list with one "shortName dir" line per DirData, in Vector order, in
     * the layout readDirData parses. The writer is closed outside the try so that a partly written
     * file is still closed.
     */
    public static void FileoutDirData(Vector vt){
        File fp = new File(System.getProperty("user.dir"), dataDirFileName);
        PrintWriter outfp = null;
        try{
            outfp = new PrintWriter(new FileWriter(fp));
            for(int i = 0;i < vt.size();i++){
                DirData ddata = (DirData)vt.elementAt(i);
                outfp.println(ddata.getShortName() + " " + ddata.getDir());
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Writes "shortName colorName dir" lines for readPastDataDir to read back. The colour name
     * must be a single token, or the reader's offset arithmetic would split the line wrongly.
     */
    public static void FileoutPastDataDir(Vector vt){
        PrintWriter outfp = null;
        File fp = new File(System.getProperty("user.dir"), pastDirFileName);
        try{
            outfp = new PrintWriter(new FileWriter(fp));
            for(int i = 0;i < vt.size();i++){
                DirData ddata = (DirData)vt.elementAt(i);
                outfp.println(ddata.getShortName() + " " + ddata.getColorName() + " " + ddata.getDir());
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Fills currentData from a data directory. The work file is read before the state file because
     * readWorkFile stamps record 0 and readStateFile adds to or clears that same record. Either
     * file may be missing, and then its step is skipped.
     */
    public static void readCurrentData(Vector currentData, String dirName){
        if(checkVerFile(dirName)){
            if(checkWorkFile(dirName))
                readWorkFile(currentData, dirName, n2_workFileName);
            if(checkStateFile(dirName))
                readStateFile(currentData, dirName, n2_stateFileName);
        }
        else{
            if(checkWorkFile(dirName))
                readWorkFile(currentData, dirName, workFileName);
            if(checkStateFile(dirName))
                readStateFile(currentData, dirName, stateFileName);
        }
    }
    /**
     * Parses a work file into currentData, then sets record 0's started time from the file's
     * last-modified time. This overrides any started_time the file itself held.
     */
    private static void readWorkFile(Vector currentData, String dataDir, String readFileName){
        // The name is appended directly to dataDir, unlike the File(dir, name) checks above, so
        // the path names a file inside the directory only when dataDir ends with a separator.
        String filename = dataDir + readFileName;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(filename));
            // analyzeDataFile closes ds, so no close is needed here.
            analyzeDataFile(ds, currentData);
            File tf = new File(filename);
            Date d = new Date(tf.lastModified());
            // This needs at least one record. A work file with no "!" or "name" line and an empty
            // Vector makes elementAt(0) throw ArrayIndexOutOfBoundsException, which this catch
            // does not handle.
            ResultData rdata = (ResultData)currentData.elementAt(0);
            rdata.setStartedTime(d);
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Parses a state file into the record the work file produced.
     */
    private static void readStateFile(Vector currentData, String dataDir, String readFileName){
        String filename = dataDir + readFileName;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(filename));
            boolean flag = analyzeDataFile(ds, currentData);
            // analyzeDataFile returns false when the file held only blank lines. In that case any
            // state already held by record 0 is cleared instead of being left stale.
            if(!flag && currentData.size() > 0){
                ResultData rdata = (ResultData)currentData.elementAt(0);
                rdata.clearStateInfo();
            }
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Reloads the snapshot written by fileOutCurrentData. Each "!" line in it starts a new record.
     */
    public static void readSavedCurrentData(Vector currentData){
        File fp = new File(System.getProperty("user.dir"), currentDataFileName);
        if(!fp.exists())return;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            analyzeDataFile(ds, currentData);
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Snapshot of current results. For each DirData that has a non-null ResultData, it writes a
     * "!" line and then that record's key=value text, and it skips directories with nothing in
     * progress.
     */
    public static void fileOutCurrentData(Vector cv){
        File fp = new File(System.getProperty("user.dir"), currentDataFileName);
        PrintWriter outfp = null;
        try{
            outfp = new PrintWriter(new FileWriter(fp));
            for(int i = 0;i < cv.size();i++){
                ResultData data = ((DirData)cv.elementAt(i)).getProg();
                if(data != null){
                    outfp.println("!");
                    outfp.println(data.getFileOutStr(true));
                }
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Loads past results from either the program's own store or a CSV log. Only the exact bare
     * name of the store is resolved in user.dir; any other name is used as given.
     */
    public static void readPastFile(String filename, Vector pastData, String timeZoneID){
        File fp = null;
        if(filename.equals(pastDataFileName))
            fp = new File(System.getProperty("user.dir"), filename);
        else fp = new File(filename);
        if(!fp.exists())return;
        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));

            //Read the first line to determine the format
            String line = ds.readLine();
            ds.close();
            if(line == null){
                System.out.println("wao error in past read file");
                return;
            }
            line = line.trim();
            boolean myPastFile = true;
            // A line of 6 characters or fewer is never treated as a CSV header. Example:
            // "date,name,start_ra" has "date" as its first CSV token, so the log parser is chosen,
            // while "!" keeps the store format.
            if(line.length() > 6){
                CSVTokenizer st = new CSVTokenizer(line);
                if(st.nextToken().equals("date"))
                    myPastFile = false;
            }
            // This reader is handed to the chosen parser. analyzeDataFile always closes it;
            // analyzeSetiLogFile closes it only when reading finishes without an I/O error.
            BufferedReader dds = new BufferedReader(new FileReader(fp));
            if(myPastFile) analyzeDataFile(dds, pastData);
            else analyzeSetiLogFile(dds, pastData, timeZoneID);

        }catch(IOException e){System.out.println("File error:" + e);}
    }

    /**
     * Core parser: reads trimmed key=value lines into datavect until end of input or a stop key.
     * It continues the Vector's first record if one exists, otherwise it waits for "!" or "name"
     * to create one. It always closes ds and returns true when it saw at least one non-blank line.
     */
    private static boolean analyzeDataFile(BufferedReader ds, Vector datavect){
        boolean readFlag = false;
        try{
            int index;
            String fstr, sstr;
            ResultData rdata = null;
            if(datavect.size() > 0)
                rdata = (ResultData)datavect.elementAt(0);

            String line;
            while((line = ds.readLine()) != null){
                line = line.trim();
                // readFlag is set only after blank lines are skipped, so a file of blank lines
                // returns false, which readStateFile relies on.
                if(line.length() == 0)continue;
                readFlag = true;
                // The key is everything before the first '=' and the value everything after it. No
                // inner trimming is done, so "name = x" gives the key "name " and matches nothing.
                // A line with no '=' gets a null value.
                index = line.indexOf("=");
                if(index == -1){fstr = line;sstr = null;}
                else{
                    fstr = line.substring(0, index);
                    sstr = line.substring(index + 1);
                }
                // "!" always starts a fresh record. Keys that follow it update that record until
                // the next "!".
                if(fstr.equals("!")){
                    rdata = new ResultData();
                    datavect.addElement(rdata);
                }
                else if(fstr.equals("pos")){
                    // The value must hold six whitespace-separated tokens. With fewer, nextToken
                    // throws NoSuchElementException, which is not caught here.
                    StringTokenizer st = new StringTokenizer(sstr);
                    String[] str = {null, null, null, null, null, null};
                    for(int i = 0;i < 6;i++)
                        str[i] = st.nextToken();
                    rdata.setPosData(str);
                }
                else if(fstr.equals("end_pos")){
                    StringTokenizer st = new StringTokenizer(sstr);
                    String[] str = {null, null, null, null, null, null};
                    for(int i = 0;i < 6;i++)
                        str[i] = st.nextToken();
                    rdata.setEndPosData(str);
                }
                else if(fstr.equals("start_ra"))
                    rdata.setRa(sstr);
                else if(fstr.equals("start_dec"))
                    rdata.setDec(sstr);
                else if(fstr.equals("end_ra"))
                    rdata.setEndRa(sstr);
                else if(fstr.equals("end_dec"))
                    rdata.setEndDec(sstr);
                else if(fstr.equals("subband_base")){
                    // This is the only key besides "name" that checks for a missing record; here
                    // it prints a message and drops the value.
                    if(rdata == null)
                        System.out.println("Wrong fromat, rdata for band is null");
                    else rdata.setBand(sstr);
                }
                else if(fstr.equals("time_recorded")){
                    // Keeps only the parenthesised part, parentheses included. Example: "2451.5
                    // (abc)" stores "(abc)". When either parenthesis is missing, "ND" is stored.
                    if(sstr.indexOf("(") != -1 && sstr.indexOf(")") != -1){
                        String datestr = sstr.substring(sstr.indexOf("("), sstr.indexOf(")") + 1);
                        rdata.setTimeRecorded(datestr);
                    }else
                        rdata.setTimeRecorded("ND");
                }
                else if(fstr.equals("name")){
                    // "name" is the only key that creates a record when none is current, so a file
                    // without "!" lines can still hold one record if name comes first.
                    if(rdata == null){
                        rdata = new ResultData();
                        datavect.addElement(rdata);
                    }
                    rdata.setName(sstr);
                }
                else if(fstr.equals("bs_power"))
                    rdata.setBsPower(sstr);
                else if(fstr.equals("bs_score"))
                    rdata.setBsScore(sstr);
                else if(fstr.equals("bs_bin"))
                    rdata.setBsBin(sstr);
                else if(fstr.equals("bs_fft_ind"))
                    rdata.setBsFftInd(sstr);
                else if(fstr.equals("bs_chirp_rate"))
                    rdata.setBsChirpRate(sstr);
                else if(fstr.equals("bs_fft_len"))
                    rdata.setBsFftLen(sstr);
                else if(fstr.equals("bg_power"))
                    rdata.setBgPower(sstr);
                else if(fstr.equals("bg_score"))
                    rdata.setBgScore(sstr);
                else if(fstr.equals("bg_chisq"))
                    rdata.setBgChisq(sstr);
                else if(fstr.equals("bg_true_mean"))
                    rdata.setBgTrueMean(sstr);
                else if(fstr.equals("bg_sigma"))
                    rdata.setBgSigma(sstr);
                else if(fstr.equals("bg_bin"))
                    rdata.setBgBin(sstr);
                else if(fstr.equals("bg_fft_ind"))
                    rdata.setBgFftInd(sstr);
                else if(fstr.equals("bg_chirp_rate"))
                    rdata.setBgChirpRate(sstr);
                else if(fstr.equals("bg_fft_len"))
                    rdata.setBgFftLen(sstr);
                else if(fstr.equals("cpu"))
                    rdata.setCpu(sstr);
                else if(fstr.equals("prog"))
                    rdata.setProg(sstr);
                else if(fstr.equals("started_time")){
                    // Started times are stored as day/month/year:hour:min:sec in GMT.
                    // parse(String, ParsePosition) returns null instead of throwing on bad text,
                    // so a malformed value stores a null date.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy:HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    ParsePosition pos = new ParsePosition(0);
                    Date adate = formatter.parse(sstr,pos);
                    rdata.setStartedTime(adate);
                }
                else if(fstr.equals("DataDirName"))
                    rdata.setDirName(sstr);
                else if(fstr.startsWith("bg_pot")){
                    StringTokenizer st = new StringTokenizer(fstr);
                    String istr = "0";
                    try{
                        st.nextToken();
                        istr = st.nextToken();
                    }catch(java.util.NoSuchElementException e){
                        istr = "0";
                    }

                    int potindex = 0;
                    try{
                        potindex = Integer.valueOf(istr).intValue();
                    }catch(NumberFormatException e){
                        potindex = 0;
                    }

                    double potvalue = 0;
                    try{
                        potvalue = Double.valueOf(sstr).doubleValue();
                    }catch(NumberFormatException e){
                        potvalue = 0;
                    }
                    rdata.setBgpot(potindex, potvalue);
                }
                else if(fstr.equals("end_seti_header"))break;
                else if(fstr.equals("num_positions"))break;
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        // The reader is closed here even after an I/O error, which is why callers of this method
        // do not close it themselves.
        try{ds.close();}catch(IOException e){System.out.println("File error:" + e);}
        return readFlag;
    }

    // Reads a CSV log whose header row names the columns
    private static void analyzeSetiLogFile(BufferedReader ds, Vector datavect, String timeZoneID){
        // Column names looked for in the header, in the order the row handler below reads them.
        // refvect holds one slot per name for the header's column index, or null when the header
        // lacks that column.
        String[] keys =
            {"date","name","start_ra","start_dec","end_ra","end_dec",
            "time_recorded","subband_base","cpu","prog",
            "bs_power","bs_score","bs_bin","bs_fft_ind","bs_chirp_rate","bs_fft_len",
            "bg_score","bg_power","bg_chisq","bg_true_mean","bg_sigma",
            "bg_bin","bg_fft_ind","bg_chirp_rate","bg_fft_len"};
        java.util.Vector refvect = new java.util.Vector();
        for(int i = 0;i < keys.length;i++)
            refvect.addElement(null);
        int index;
        int i;

        String line = null;
        // The first line is the header. Each header token that equals a key stores its column
        // position in that key's slot; a repeated name keeps the last position.
        try{ line = ds.readLine();}catch(java.io.IOException e){System.out.println("File error:" + e);}
        CSVTokenizer st = new CSVTokenizer(line);
        index = 0;
        while(st.hasMoreTokens()){
            String str = st.nextToken();
            for(i = 0;i < keys.length;i++)
                if(keys[i].equals(str)){
                    try{refvect.setElementAt(new Integer(index),i);}
                    catch(ArrayIndexOutOfBoundsException e){System.out.println("please let Taro Yamada know this bug");}
                }
            index++;
        }

        try{
            // Each following line, blank ones included, adds one new record before it is split.
            while((line = ds.readLine()) != null){
                ResultData rdata = new ResultData();
                datavect.addElement(rdata);

                st = new CSVTokenizer(line);
                java.util.Vector strvect = new java.util.Vector();
                index = 0;
                while(st.hasMoreTokens()){
                    String str = st.nextToken();
                    strvect.addElement(str);
                    index++;
                }
                java.util.Vector argvect = new java.util.Vector();
                // argvect is rebuilt in key order. A slot gets null when its column is absent from
                // the header or past the end of this row, so short rows leave those fields unset.
                for(i = 0;i < refvect.size();i++){
                    Integer indexOfKey = (Integer)refvect.elementAt(i);
                    if(indexOfKey != null && indexOfKey.intValue() < strvect.size())
                        argvect.addElement(strvect.elementAt(indexOfKey.intValue()));
                    else
                        argvect.addElement(null);
                }
                // The enumeration is consumed strictly in keys order: date, name, RA/Dec, time
                // recorded, band, cpu, prog, then the bs_ and bg_ values. Reordering either keys
                // or the calls below would send values to the wrong setters.
                java.util.Enumeration e = argvect.elements();
                String str = (String)e.nextElement();
                if(str != null){
                    // Log dates use year.month.day with a 24-hour time and are read in the
                    // caller's zone. TimeZone.getTimeZone falls back to GMT for an unknown ID, and
                    // a parse failure stores a null date.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone(timeZoneID));
                    ParsePosition pos = new ParsePosition(0);
                    Date adate = formatter.parse(str,pos);
                    rdata.setStartedTime(adate);
                }
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setName(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setRa(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setDec(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setEndRa(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setEndDec(str);
                str = (String)e.nextElement();
                if(str != null){
                    // The same parenthesised-text rule as time_recorded in analyzeDataFile, with
                    // "ND" when the parentheses are missing.
                    if(str.indexOf("(") != -1 && str.indexOf(")") != -1){
                        String datestr = str.substring(str.indexOf("("), str.indexOf(")") + 1);
                        rdata.setTimeRecorded(datestr);
                    }else
                        rdata.setTimeRecorded("ND");
                }
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBand(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setCpu(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setProg(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsPower(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsScore(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsBin(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsFftInd(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsChirpRate(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBsFftLen(str);
                // bg_score precedes bg_power here because that is their order in keys.
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgScore(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgPower(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgChisq(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgTrueMean(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgSigma(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgBin(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgFftInd(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgChirpRate(str);
                str = (String)e.nextElement();
                if(str != null)
                    rdata.setBgFftLen(str);
            }
            ds.close();
        }catch(java.io.IOException e){System.out.println("File error:" + e);}

    }

    /**
     * Appends one record, preceded by "!", to the past-results store and creates the file when
     * absent. The text is formatted in memory first, using the platform default charset, so the
     * file is opened only for a single seek-to-end write.
     */
    public static void addPastData(ResultData data){
        try{
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            java.io.PrintWriter ot = new PrintWriter(new BufferedWriter(new OutputStreamWriter(baos)));
            ot.println("!");
            ot.println(data.getFileOutStr(false));
            ot.flush();
            byte[] bout = baos.toByteArray();

            RandomAccessFile rfp =
                    new RandomAccessFile(new File(System.getProperty("user.dir"), pastDataFileName), "rw");
            try{
                // Seeking to the current length appends rather than overwriting the existing
                // records, and the finally block closes the file even when the write fails.
                rfp.seek(rfp.length());
                rfp.write(bout);
            }finally{rfp.close();}
        }catch(IOException e){System.out.println("FileAccessError " + e);}
    }

    /**
     * Starts from built-in defaults and overrides each one found as a "key value" line in the
     * preference file, so a missing file or missing key keeps its default. Unknown keys are
     * skipped. A non-numeric value for a numeric key throws NumberFormatException, which this
     * method does not catch.
     */
    public static PrefValue readPrefs(){
        PrefValue ret = new PrefValue();
        ret.setUpdatePref(1);
        ret.setProgPref(1);
        ret.setDispPref(0);
        ret.setScrollPref(0);
        ret.setCLPref(1);
        ret.setBlinkPref(1);
        ret.setCurrentTimeZoneID("JST");
        ret.setPaintPref("Standard");
        ret.setAPaintPref("Circle");
        ret.setAmPref("Auto");
        ret.setSkyPref(0);
        ret.setCstPref(1);
        ret.setCstNamePref(1);
        ret.setGridPref(1);
        ret.setGpPref(1);
        ret.setStarBrPref(5.5);
        ret.setSSizePref("Standard");
        ret.setAcPref(10);
        ret.setStarTracePref(1);
        ret.setAutoVanglePref(0);
        ret.setDatatablePref(0);
        ret.setGsdPref(0);
        ret.setTopPref(1);
        ret.setLogDataPref(1);

        File fp = new File(System.getProperty("user.dir"), prefFileName);
        if(!fp.exists())return ret;

        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            while((line = ds.readLine()) != null){
                line = line.trim();
                if(line.length() == 0)continue;
                // Values are whitespace tokens, so a string setting keeps only its first word, and
                // boundPref needs four tokens.
                java.util.StringTokenizer st = new java.util.StringTokenizer(line);
                String fstr = st.nextToken();
                fstr = fstr.trim();
                if(fstr.equals("updatePref"))
                    ret.setUpdatePref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("progPref"))
                    ret.setProgPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("dispPref"))
                    ret.setDispPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("clPref"))
                    ret.setCLPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("blinkPref"))
                    ret.setBlinkPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("scrollPref"))
                    ret.setScrollPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("tzPref"))
                    ret.setCurrentTimeZoneID(st.nextToken());
                else if(fstr.equals("paintPref"))
                    ret.setPaintPref(st.nextToken());
                else if(fstr.equals("apaintPref"))
                    ret.setAPaintPref(st.nextToken());
                else if(fstr.equals("boundPref"))
                    ret.setBound(st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
                else if(fstr.equals("amPref"))
                    ret.setAmPref(st.nextToken());
                else if(fstr.equals("skyPref"))
                    ret.setSkyPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("cstPref"))
                    ret.setCstPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("cstNamePref"))
                    ret.setCstNamePref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("gridPref"))
                    ret.setGridPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("gpPref"))
                    ret.setGpPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("starBrPref"))
                    ret.setStarBrPref(Double.valueOf(st.nextToken()).doubleValue());
                else if(fstr.equals("acPref"))
                    ret.setAcPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("ssizePref"))
                    ret.setSSizePref(st.nextToken());
                else if(fstr.equals("starTracePref"))
                    ret.setStarTracePref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("autoVanglePref"))
                    ret.setAutoVanglePref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("datatablePref"))
                    ret.setDatatablePref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("gsdPref"))
                    ret.setGsdPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("topPref"))
                    ret.setTopPref(Integer.valueOf(st.nextToken()).intValue());
                else if(fstr.equals("logDataPref"))
                    ret.setLogDataPref(Integer.valueOf(st.nextToken()).intValue());
            }//while end
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
        return ret;
    }

    /**
     * Rewrites the preference file with one "key value" line per setting, using the key names that
     * readPrefs matches.
     */
    public static void fileOutPrefs(PrefValue val){
        PrintWriter outfp = null;
        File fp = new File(System.getProperty("user.dir"), prefFileName);
        try{
            outfp = new PrintWriter(new FileWriter(fp));

            outfp.println("updatePref " + val.getUpdatePref());
            outfp.println("progPref " + val.getProgPref());
            outfp.println("dispPref " + val.getDispPref());
            outfp.println("scrollPref " + val.getScrollPref());
            outfp.println("clPref " + val.getCLPref());
            outfp.println("blinkPref " + val.getBlinkPref());
            outfp.println("tzPref " + val.getCurrentTimeZoneID());
            outfp.println("paintPref " + val.getPaintPref());
            outfp.println("apaintPref " + val.getAPaintPref());
            outfp.println("boundPref " + val.getBoundStr());
            outfp.println("amPref " + val.getAmPref());
            outfp.println("skyPref " + val.getSkyPref());
            outfp.println("cstPref " + val.getCstPref());
            outfp.println("cstNamePref " + val.getCstNamePref());
            outfp.println("gridPref " + val.getGridPref());
            outfp.println("gpPref " + val.getGpPref());
            outfp.println("starBrPref " + val.getStarBrPref());
            outfp.println("acPref " + val.getAcPref());
            outfp.println("ssizePref " + val.getSSizePref());
            outfp.println("starTracePref " + val.getStarTracePref());
            outfp.println("autoVanglePref " + val.getAutoVanglePref());
            outfp.println("datatablePref " + val.getDatatablePref());
            outfp.println("gsdPref " + val.getGsdPref());
            outfp.println("topPref " + val.getTopPref());
            outfp.println("logDataPref " + val.getLogDataPref());
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Builds a multi-line text summary from the user file. It tries the .txt name before the .sah
     * name, both appended directly to dirName, and returns "" when neither exists. Lines other
     * than name, nwus, nresults and total_cpu are ignored.
     */
    public static String getUserString(String dirName){
        String filename = dirName + userFileName;
        File fp = new File(filename);
        if(!fp.exists()){
            filename = dirName + n2_userFileName;
            fp = new File(filename);
            if(!fp.exists())return "";
        }
        String ret = "";
        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            int index;
            String fstr, sstr;
            int dataunitno = 0;
            double cputime = 0;

            while((line = ds.readLine()) != null){
                line = line.trim();
                if(line.length() == 0)continue;
                index = line.indexOf("=");
                if(index == -1){fstr = line;sstr = null;}
                else{
                    fstr = line.substring(0, index);
                    sstr = line.substring(index + 1);
                }
                if(fstr.equals("name")){
                    ret += "Name: " + sstr + "\n";
                }
                else if(fstr.equals("nwus")){
                    ret += "Work units sent: " + sstr + "\n";
                }
                else if(fstr.equals("nresults")){
                    ret += "Results received: " + sstr + "\n";
                    // The count is kept to derive the average after the loop, so nresults and
                    // total_cpu may appear in either order.
                    dataunitno = Integer.valueOf(sstr).intValue();
                }
                else if(fstr.equals("total_cpu")){
                    cputime = Double.valueOf(sstr).doubleValue();
                    ret += "Total CPU time: " + ResultData.genHMSString(cputime);
                    // 3600 * 24 * 37 is 3,196,800 seconds; at or above it the total also shows as
                    // a fraction of a 365-day year, so 31,536,000 seconds gives 1.0 years before
                    // DoubleFormat formatting.
                    if(cputime >= 3600 * 24 * 37){
                        String str = DoubleFormat.toString(cputime / (3600.0 * 24.0 * 365.0),2);
                        ret += " (" + str + " years )";
                    }
                    ret += "\n";
                }
            }//while(line..)
            ds.close();
            // The average appears only when both values were found and non-zero. Example:
            // total_cpu=7200 with nresults=4 passes 1800 seconds to genHMSString.
            if(dataunitno != 0 && cputime != 0){
                ret += "Average CPU time per work unit: "
                        + ResultData.genHMSString(cputime / dataunitno) + "\n";
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        return ret;
    }

    // mode 0: comma separated, 1: tab separated, 2: HTML table
    static void exportCSVFile(String fileName, Vector cvect, int mode){
        PrintWriter outfp = null;
        String sep;
        try{
            outfp = new PrintWriter(new FileWriter(fileName));
            sep = "";
            if(mode == 0) sep = ",";
            else if(mode == 1) sep = "\t";
            else if(mode == 2) {
                sep = "</TD><TD>";
                outfp.println("<HTML>");
                outfp.println("<HEAD>");
                outfp.println("<TITLE>SETI@home data</TITLE>");
                outfp.println("<BODY>");
                outfp.println("<TABLE BORDER=1>");
            }
            for(int i = 0;i < cvect.size();i++){
                Vector svect = (Vector)cvect.elementAt(i);
                if(mode == 2){
                    if(i == 0) outfp.print("<TR><TH>");
                    else outfp.print("<TR><TD>");
                }
                for(int j = 0;j < svect.size();j++){
                    String str = (String)svect.elementAt(j);
                    // The last cell of a row gets no separator, so the closing tag or newline
                    // written next ends the row. Example, mode 2 data row ["a","b"]:
                    // "<TR><TD>a</TD><TD>b</TD></TR>".
                    if(j == svect.size()-1) outfp.print(str);
                    else if(i == 0 && mode == 2)
                        outfp.print(str+"</TH><TH>");
                    else outfp.print(str+sep);
                }
                if(mode == 2) {
                    if(i == 0) outfp.println("</TH></TR>");
                    else outfp.println("</TD></TR>");
                }
                else outfp.println();
            }
            if(mode == 2) {
                outfp.println("</TABLE>");
                outfp.println("</BODY>");
                outfp.println("</HTML>");
            }
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Starts from defaults: no sort column, ascending, a 600x400 bound at 50,50, and a title list
     * of NO_TITLE followed by every GLBX.TITLE entry. It then applies "key=value" lines from the
     * file. Unknown keys are ignored.
     */
    public static MxPrefValue readMxPrefs(){
        MxPrefValue ret = new MxPrefValue();
        ret.setSortTitle(GLBX.NO_TITLE);
        ret.setSortMode(GLBX.ASC);
        ret.setBound(new Rectangle(50,50,600,400));

        ret.addTitle(GLBX.NO_TITLE);
        for(int i = 0;i < GLBX.TITLE.length;i++)
            ret.addTitle(GLBX.TITLE[i]);

        File fp = new File(System.getProperty("user.dir"), mxPrefFileName);
        if(!fp.exists())return ret;

        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            while((line = ds.readLine()) != null){
                line = line.trim();
                if(line.length() == 0)continue;
                // Each non-blank line must contain '='. Without one, index is -1 and substring
                // throws StringIndexOutOfBoundsException, which is not caught.
                int index = line.indexOf("=");
                String fstr = line.substring(0, index);
                String sstr = line.substring(index + 1);
                if(fstr.equals("sortTitle"))
                    ret.setSortTitle(sstr);
                else if(fstr.equals("sortmode"))
                    ret.setSortMode(Integer.valueOf(sstr).intValue());
                else if(fstr.equals("boundPref")){
                    StringTokenizer st = new StringTokenizer(sstr);
                    ret.setBound(st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
                }
                else if(fstr.equals("title")){
                    // A title line replaces the whole default list with its '$'-separated entries,
                    // in the order given.
                    ret.clearTitle();
                    StringTokenizer st = new StringTokenizer(sstr,"$");
                    while(st.hasMoreTokens())
                        ret.addTitle(st.nextToken());
                }
                else if(fstr.equals("cutcond")){
                    // Cut conditions accumulate, so each cutcond line adds one and their file
                    // order is kept.
                    ret.addCutCondStr(sstr);
                }
            }
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
        return ret;
    }

    /**
     * Rewrites the file in the key=value form readMxPrefs parses, with one cutcond line per stored
     * condition.
     */
    public static void fileOutMxPrefs(MxPrefValue val){
        File fp = new File(System.getProperty("user.dir"),mxPrefFileName);
        PrintWriter outfp = null;
        try{
            outfp = new PrintWriter(new FileWriter(fp));
            outfp.println("sortTitle="+val.getSortTitle());
            outfp.println("sortmode="+val.getSortMode());
            outfp.println("boundPref="+val.getBoundStr());
            outfp.println("title="+val.getTitleStr());
            Vector condvect = val.getCondVect();
            for(int i = 0;i < condvect.size();i++)
                outfp.println("cutcond="+condvect.elementAt(i));
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

    /**
     * Defaults are a 400x400 bound at 50,50 with clPref, arPref and hiCurPref on and blinkPref and
     * snowPref off. Lines from the file override them and must contain '=', as in readMxPrefs.
     */
    public static GDPrefValue readGDPrefs(){
        GDPrefValue ret = new GDPrefValue();
        ret.setBound(new Rectangle(50,50,400,400));
        ret.setClPref(1);
        ret.setArPref(1);
        ret.setHiCurPref(1);
        ret.setBlinkPref(0);
        ret.setSnowPref(0);

        File fp = new File(System.getProperty("user.dir"), gdPrefFileName);
        if(!fp.exists())return ret;

        try{
            BufferedReader ds = new BufferedReader(new FileReader(fp));
            String line;
            while((line = ds.readLine()) != null){
                line = line.trim();
                if(line.length() == 0)continue;
                int index = line.indexOf("=");
                String fstr = line.substring(0, index);
                String sstr = line.substring(index + 1);
                if(fstr.equals("boundPref")){
                    StringTokenizer st = new StringTokenizer(sstr);
                    ret.setBound(st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
                }
                else if(fstr.equals("clPref"))
                    ret.setClPref(Integer.valueOf(sstr).intValue());
                else if(fstr.equals("arPref"))
                    ret.setArPref(Integer.valueOf(sstr).intValue());
                else if(fstr.equals("hiCurPref"))
                    ret.setHiCurPref(Integer.valueOf(sstr).intValue());
                else if(fstr.equals("blinkPref"))
                    ret.setBlinkPref(Integer.valueOf(sstr).intValue());
                else if(fstr.equals("snowPref"))
                    ret.setSnowPref(Integer.valueOf(sstr).intValue());
            }//while end
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
        return ret;
    }

    /**
     * Writes every GD setting as key=value, with the key names that readGDPrefs matches.
     */
    public static void fileOutGDPrefs(GDPrefValue val){

        File fp = new File(System.getProperty("user.dir"),gdPrefFileName);
        PrintWriter outfp = null;
        try{
            outfp = new PrintWriter(new FileWriter(fp));
            outfp.println("boundPref="+val.getBoundStr());
            outfp.println("clPref="+val.getClPref());
            outfp.println("arPref="+val.getArPref());
            outfp.println("hiCurPref="+val.getHiCurPref());
            outfp.println("blinkPref="+val.getBlinkPref());
            outfp.println("snowPref="+val.getSnowPref());
        }catch(IOException e){System.out.println("File error:" + e);}
        if(outfp != null) outfp.close();
    }

}
