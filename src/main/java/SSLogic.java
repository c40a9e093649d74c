import java.util.Date;
import java.util.Vector;

public class SSLogic {
    SETISupport boss;
    
    public SSLogic(SETISupport _boss){
        boss = _boss;
    }
    
    /*-------------------------------------------------------------------*/
    /*  Calculate unique directory name                                  */
    /*-------------------------------------------------------------------*/
    // dirvect: the vector of DirData
    public String getUniqueDirName(Vector dirvect){
      // Starts at "Seti" + the list size and bumps the number on each clash, rescanning the whole
      // list after every bump. With Seti0 and Seti2 present it returns Seti3.
      String defaultstr = "Seti";
      DirData ddata;
      boolean flag = true;
      int index = dirvect.size(); 
      String str;
      do {
        flag = true;
        str = defaultstr + Integer.toString(index);
        for ( int i = 0; i < dirvect.size(); i++ ){
            ddata =  (DirData)dirvect.elementAt(i);
            if ( ddata.getShortName().equals(str) ){
                index++;
                flag = false;
                break;
            }
        }
      } while (flag == false);
      return str;
    }
    
    /*-------------------------------------------------------------------*/
    /*  Update data                                                      */
    /*-------------------------------------------------------------------*/
    // dvect: the vector of DirData. Returns true if past data was logged.
    public boolean updateCurrentData(Vector dvect){
      boolean retflag = false;
      //  Read datalog 
      Vector saveDataVect = new Vector();
      // The saved log is read once and searched for every directory.
      FileAnalyzer.readSavedCurrentData( saveDataVect );

      DirData ddata;
      String dirName;
      ResultData sdata;
      ResultData savedData;
      ResultData progData;
      Vector dirDataToBeDeleted = new Vector();
      boolean stateFileExists;
      boolean workFileExists;
      
      for ( int i = 0; i < dvect.size(); i++){
        // 各プログラム毎に行う
        ddata =  (DirData)dvect.elementAt(i);
        dirName = ddata.getDir();
        stateFileExists = FileAnalyzer.checkStateFile( dirName );
        workFileExists = FileAnalyzer.checkWorkFile( dirName );
        // (1) prepare saved Data
        progData = ddata.getProg();
        savedData = null;
        // Takes the first saved entry for this directory. Entries with a null dir name are
        // skipped.
        for (int j = 0; j < saveDataVect.size(); j++){
            sdata = (ResultData)saveDataVect.elementAt(j);
            if ( sdata.getDirName() != null ){
                if ( sdata.getDirName().equals(dirName) ){
                    savedData = sdata;
                    break;
                }
            }
        }
       
        // (2) See if calc data exists
        if ( savedData == null && stateFileExists == false 
          && workFileExists == false){
            // Neither saved data nor calculation data exists.
            dirDataToBeDeleted.addElement(ddata);
            continue;
        }
        // (3) Neither state nor work file exists, but saved data does.
        else if ( stateFileExists == false && workFileExists == false 
                  && savedData != null){
            // An existing progData is kept as it is.
            if ( progData == null ){
                // Only result state is saved.
                progData = (ResultData)savedData.clone();
                ddata.setProg(progData);
            }
        }
        // (4) Normal data or not yet allocated
        //   or Result file exists but isn't saved.
        else if ( stateFileExists || workFileExists ){
            
            //  Read it from Current File and save
            if ( progData == null ){
                if ( savedData != null )
                    progData = (ResultData)savedData.clone();
                else {
                    progData = new ResultData();
                    progData.clearStateInfo();    
                }
            }
            Vector cvect = new Vector();
            // readCurrentData takes a vector, so progData is passed as its only element.
            cvect.addElement(progData);
            FileAnalyzer.readCurrentData( cvect, dirName);
            
            progData.setDirName( dirName);
            progData.setShortName( ddata.getShortName());
            progData.setInfoUpdated( new Date());
            
            // A different result in the same directory: log the saved one.
            if ( savedData != null && boss.getLogDataPref() ){
                // A changed name means a new result in the same directory, so the saved one is
                // logged and true is returned.
                if ( progData.getName().equals( savedData.getName())==false ){
                    FileAnalyzer.addPastData(savedData);
                    boss.addLatestPastData(savedData);
                    retflag = true;
                    // The state file is checked again after the read rather than reusing
                    // stateFileExists.
                    if ( FileAnalyzer.checkStateFile(dirName) == false ){
                        progData.clearStateInfo();
                    }
                }
            }
            // update pgdata information
            ddata.setProg(progData);
        }
      }
      
      // remove deleted dirs.
      for ( int i = 0; i < dirDataToBeDeleted.size(); i++ ){
        DirData rd = (DirData)dirDataToBeDeleted.elementAt(i);
        // removeElement drops the first equal element.
        dvect.removeElement(rd);
      }
      // Written after the removals, so dropped directories are not saved.
      FileAnalyzer.fileOutCurrentData( dvect );
      return retflag;
    }
    
}
