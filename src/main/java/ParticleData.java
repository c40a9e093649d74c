/**
* ParticleData class holds the position and motion of one particle.
*/
public class ParticleData{
      int x;
      int y;
      int dx;
      int dy;
      int tx;
      int ty;
      int orgx;
      int orgy;
      int lvalue;
      double velocity = 0.2;
      double phai;
      int mode = 0;
      int semiMajor;
      double eccentricity;


      /**
       * Starts mindist pixels from the origin along angle phai and aims maxdist further out;
       * origin (0,0), mindist 10, maxdist 50 and phai 0 give start (10,0), target (60,0) and
       * lvalue 2500.
       */
      public ParticleData(int _x, int _y, int mindist, int maxdist, double _phai){
        phai = _phai;
        x = _x + (int)(mindist * Math.cos(phai));
        y = _y + (int)(mindist * Math.sin(phai));
        dx = x + (int)(maxdist * Math.cos(phai));
        dy = y + (int)(maxdist * Math.sin(phai));
        orgx = _x;
        orgy = _y;
        tx = x;
        ty = y;
        lvalue = (x - dx) * (x - dx) + (y - dy) * (y - dy);
        // Guard against division by zero
        if ( lvalue < 1 ) lvalue = 1;

        // orbitary
        semiMajor = maxdist / 5;
        // With mindist 10 and maxdist 50, semiMajor is 10 and eccentricity is 0, which gives a
        // circular path.
        eccentricity = Math.sqrt(1.0 - (double)(semiMajor * semiMajor) / (mindist * mindist));
      }

      public int getX(){
        return x;
      }

      public int getY(){
        return y;
      }

      public int getTX(){
        return tx;
      }

      public int getTY(){
        return ty;
      }
      
      public void setMode(int _mode){
        mode = _mode;
      }
      
      /**
       * Gives 1 at the origin and 0 when the squared distance from the origin reaches lvalue, and
       * goes negative beyond that.
       */
      public double getLifeValue(){
        return 1.0 - (double)((x - orgx)*(x - orgx) + (y - orgy)*(y - orgy))
           / lvalue;
      }

      public void act(){
        // Mode 0 moves a fifth of the remaining way to the target on each call and keeps the
        // previous spot in tx, ty; mode 1 steps phai by about 7.2 degrees around the origin on a
        // conic.
        if ( mode == 0 ){
          tx = x;
          ty = y;
          x = (int)((1.0 - velocity) * x + (velocity * dx));
          y = (int)((1.0 - velocity) * y + (velocity * dy));
        } else if ( mode == 1 ){
          phai += 0.12566;
          double r = semiMajor * (1.0 - eccentricity * eccentricity)
                  / (1.0 + eccentricity * Math.cos(phai));
          x = (int)(orgx + Math.cos(phai) * r);
          y = (int)(orgy + Math.sin(phai) * r);
        }
      }
    }
