import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the star and constellation data that lie next to the classes, as SkyCanvas reads
 * SKYMAP.GIF.
 */
public class KFileAnalyzer{

    static String starFileName = "STARS.TXT";
    static String cstFileName = "CST.TXT";

    // A line a star: <RA hours> <Dec degrees> <magnitude>
    public static void readPTData(Vector vt, SkyCanvas canvas){
        try{
            BufferedReader ds = openResource(canvas, starFileName);
            String line;
            while((line = ds.readLine()) != null){
                StringTokenizer st = new StringTokenizer(line);
                if(st.countTokens() < 3)continue;
                vt.addElement(new StarData(st.nextToken(), st.nextToken(), st.nextToken()));
            }
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    // "C <short> <rank> <RA hours> <Dec degrees> <full name>" starts a constellation; each
    // following "L <ra1 h> <dec1 deg> <ra2 h> <dec2 deg>" adds a line to it.
    public static void readCstData(Vector vt, SkyCanvas canvas){
        try{
            BufferedReader ds = openResource(canvas, cstFileName);
            String line;
            CstData cst = null;
            while((line = ds.readLine()) != null){
                StringTokenizer st = new StringTokenizer(line);
                if(!st.hasMoreTokens())continue;
                String kind = st.nextToken();
                if(kind.equals("C")){
                    String shortName = st.nextToken();
                    int rank = Integer.valueOf(st.nextToken()).intValue();
                    double ra = Double.valueOf(st.nextToken()).doubleValue();
                    double de = Double.valueOf(st.nextToken()).doubleValue();
                    // The full name is the rest of the line and may hold spaces.
                    String name = st.nextToken("").trim();
                    cst = new CstData(shortName, name, ra, de, rank);
                    vt.addElement(cst);
                }
                else if(kind.equals("L") && cst != null){
                    double[] v = new double[4];
                    for(int i = 0;i < 4;i++)
                        v[i] = Double.valueOf(st.nextToken()).doubleValue();
                    cst.addLine(new TLine(v[0] * Math.PI / 12.0, v[1] * Math.PI / 180.0,
                            v[2] * Math.PI / 12.0, v[3] * Math.PI / 180.0));
                }
            }
            ds.close();
        }catch(IOException e){System.out.println("File error:" + e);}
    }

    private static BufferedReader openResource(SkyCanvas canvas, String name) throws IOException{
        InputStream in = canvas.getClass().getResourceAsStream(name);
        if(in == null)throw new IOException(name + " not found");
        return new BufferedReader(new InputStreamReader(in, "UTF-8"));
    }
}
