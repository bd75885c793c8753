/*
 * Keeps a pool of 20 laser shots on top of ProjectileBank and reads and writes that class's
 * per-slot arrays (positions, progress, activeTimes, hit, targetIndices). The constructor gives
 * each slot its own textured model. update lets the base class move the shots and then tests every
 * active slot against the targets. render attaches a model only for active shots that have moved
 * away from their start.
 */
package unnamed;

public final class LaserBank extends ProjectileBank
{
  public Model[] lasers;
  private static float scale;
  
  public LaserBank(Level level)
  {
    super(20, level);
    ProjectileBank.projectileSpeed = 12.0F;
    
    AssetLoader.loadTexture("all_antigravs");
    this.lasers = new Model[20];
    AssetLoader.loadModel("weapon_laser");
    for (int i = 0; i < 20; i++)
    {
      this.lasers[i] = AssetLoader.loadModel("weapon_laser");
      this.lasers[i].setTexture(AssetLoader.loadTexture("all_antigravs"));
    }
    if (level != null) {
      // Static, so every bank shares it. A level length of 3000 gives 0.1. When level is null the
      // previous value stays.
      scale = 300.0F / level.getLength();
    }
  }
  
  public final void render(SceneUpdater updater)
  {
    for (int i = 0; i < 20; i++) {
      // A shot is drawn only once its progress passes its start plus scale, so it stays hidden
      // just after firing.
      if ((activeTimes[i] > 0L) && (progress[i] > super.startProgress[i] + scale))
      {
        this.lasers[i].setTransform(updater.root.worldTransform);
        this.lasers[i].setPosition(positions[i].x, positions[i].y, positions[i].z);
        updater.attach(this.lasers[i]);
      }
    }
  }
  
  private void acquireTarget(int i)
  {
    if (targets != null) {
      for (int j = 0; j < targets.length; j++) {
        // The target must be within 300 units on both x and z; y is not checked. The first match
        // ends the search.
        if ((j != ownerIndex) && (MovingObject.isTargetable()) && (MathUtil.abs(positions[i].x - targets[j].position.x) <= 300) && (MathUtil.abs(positions[i].z - targets[j].position.z) <= 300))
        {
          targetIndices[i] = j;
          // Zeroing the active time ends the shot. hit then stays true until a later update finds
          // the slot inactive and clears it.
          activeTimes[i] = 0L;
          hit[i] = true;
          break;
        }
      }
    }
  }
  
  public final void update(long time)
  {
    super.update(time);
    for (int i = 0; i < 20; i++) {
      if (activeTimes[i] > 0L) {
        acquireTarget(i);
      } else if (hit[i]) {
        hit[i] = false;
      }
    }
  }
  
  public final void dispose()
  {
    super.dispose();
    if (this.lasers != null) {
      for (int i = 0; i < this.lasers.length; i++) {
        AssetLoader.releaseModel("weapon_laser");
      }
    }
    this.lasers = null;
  }
}
