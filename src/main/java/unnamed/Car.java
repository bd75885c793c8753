/*
 * Builds a rider's vehicle from a text resource and drives it each frame. loadCar reads the
 * definition one character at a time through a small state machine, then loads the chosen mesh,
 * the shadow and the textures. It wraps the body in a CarModel that later follows the entity's
 * orientation, position and steer angle. Steering and throttle methods write steerForce,
 * steerAngle, speed and a boost accumulator. update consumes boost, hands motion to MovingObject
 * and resyncs the model, while renderCar attaches the model and effects to the shared renderer;
 * loadCar must succeed before either uses the model.
 */
package unnamed;

import java.io.InputStream;

public final
class Car extends MovingObject {
 public CarModel model;
 private SceneNode body;
 public SceneNode shadow;
 private TextureSet[] textures;
 /**
  * Parser state, static so all cars share it: 0 means a key is being collected, and any other
  * value names the key whose value is being read.
  */
 private static short state;
 /**
  * When false, the TEXTURE0 entry is not applied to the body.
  */
 private boolean fullLoad;
 /**
  * Speed change gathered from accelerate and brake since the last update, which adds it and then
  * resets it.
  */
 private float boost;
 public boolean exploded = false;
 
 /**
  * Lazily set to the Class object of java.lang.Class and used only to open the rider file by its
  * absolute resource path.
  */
 public static Class loaderClass;
 
 public Car() {
  fullLoad = true;
 }

 public final
 void setupCar(String s, boolean b, int n, int n2, int n3, int n4, int n5, boolean b2) {
  // setupCar always passes true as loadCar's b2, so this path always loads the MESH entry.
  fullLoad = b2;
  loadCar(s, b, n, n2, n3, n4, n5, true);
 }

 public final
 void loadCar(String s, boolean b, int life, int posX, int posY, int posZ, int layer, boolean b2) {
  super.init(b, life, posX, posY, posZ, layer);
  // Layers 6 and above fold down by 6, so layer 8 gives type 2.
  this.type = (byte)(layer < 6 ? layer : layer - 6);
  Car.state = 0;
  try {
   final Class loaderClass = Car.loaderClass;
   // A missing resource gives null here and fails on first use, which the catch below turns into a
   // RuntimeException.
   final InputStream resourceAsStream = ((loaderClass == null) ? (Car.loaderClass = classForName("java.lang.Class")) : loaderClass).getResourceAsStream("/DorteNor/content/Riders/" + s + ".txt");
   String string = "";
   String s2 = "";
   String s3 = "";
   String s4 = "";
   String s5 = "";
   String s6 = "";
   String s7 = "";
   String s8 = "";
   String s9 = "";
   this.riderName = "";
   // Reads until available() reports no bytes left, taking each byte as one character.
   while (resourceAsStream.available() > 0) {
    final char c;
    // A line break ends both the key and any value, so each key=value pair must sit on its own
    // line.
    if ((c = (char)resourceAsStream.read()) == '\n' || c == '\r') {
     Car.state = 0;
     string = "";
    }
    else {
     switch (Car.state) {
      case 0: {
       // The key grows by one character and is compared after each one; once it matches, the
       // characters that follow go to that key's value.
       if ((string += c).equals("MESH=")) {
        Car.state = 1;
       }
       if (string.equals("TEXTURE0=")) {
        Car.state = 2;
       }
       if (string.equals("TEXTURE1=")) {
        Car.state = 3;
       }
       if (string.equals("ENVMAP=")) {
        Car.state = 4;
       }
       if (string.equals("GHOST=")) {
        Car.state = 6;
       }
       if (string.equals("ANIM=")) {
        Car.state = 7;
       }
       if (string.equals("ANIM1=")) {
        Car.state = 12;
       }
       if (string.equals("ANIM2=")) {
        Car.state = 13;
       }
       if (string.equals("SHADOW=")) {
        Car.state = 8;
       }
       if (string.equals("RNAME=")) {
        Car.state = 9;
       }
       if (string.equals("MAXSPEED=")) {
        Car.state = 10;
       }
       if (string.equals("STEERING=")) {
        Car.state = 11;
       }
       if (string.equals("MESH_LOW=")) {
        Car.state = 15;
       }
       if (string.equals("ANIM_LOW=")) {
        Car.state = 14;
       }
       if (string.equals("SHIELD=")) {
        Car.state = 16;
       }
       if (string.equals("SHADOW_TEX=")) {
        Car.state = 17;
       }
       continue;
      }
      case 1: {
       // The text values MESH, TEXTURE0, SHADOW, RNAME, MESH_LOW and SHADOW_TEX take every
       // character up to the line end, including any ';'.
       s2 += c;
       continue;
      }
      case 2: {
       s3 += c;
       continue;
      }
      case 8: {
       s5 += c;
       continue;
      }
      case 9: {
       this.riderName += c;
       continue;
      }
      case 10: {
       // Numeric values end at ';', where the buffer is cleared, so a second number before the
       // line end is parsed at its own ';' and overwrites the first.
       if (c == ';') {
        // accel is taken before the 0.75 scaling below: MAXSPEED=5.0; gives an accel of 0.25 and a
        // final maxSpeed of 3.75.
        this.maxSpeed = Float.parseFloat(s6);
        super.accel = this.maxSpeed / 20.0f;
        s6 = "";
        continue;
       }
       s6 += c;
       continue;
      }
      case 11: {
       if (c == ';') {
        this.steering = Float.parseFloat(s7);
        s7 = "";
        continue;
       }
       s7 += c;
       continue;
      }
      case 15: {
       s8 += c;
       continue;
      }
      case 16: {
       if (c == ';') {
        // The shield value sets both maxShield and current life, replacing the life passed to init.
        this.maxShield = Integer.parseInt(s9);
        super.life = this.maxShield;
        s9 = "";
        continue;
       }
       s9 += c;
       continue;
      }
      case 17: {
       s4 += c;
       continue;
      }
      // Values of these keys are read but discarded.
      case 3:
      case 4:
      case 6:
      case 7:
      case 12:
      case 13:
      case 14: {}
     }
    }
   }
   resourceAsStream.close();
   // Only maxSpeed is reduced; accel keeps the value derived from the unscaled figure.
   this.maxSpeed *= 0.75f;
   // b2 chooses the MESH entry, otherwise MESH_LOW.
   if (b2) {
    this.body = AssetLoader.loadModel(s2);
   }
   else {
    this.body = AssetLoader.loadModel(s8);
   }
   this.shadow = AssetLoader.loadModel(s5);
   if (s4.length() != 0) {
    this.shadow.setTexture(AssetLoader.loadTexture(s4));
   }
   else {
    System.out.println("Error: shadow no Tetxure");
   }
   // The body texture is applied only when TEXTURE0 is non-empty and fullLoad is set.
   if (s3.length() != 0 && this.fullLoad) {
    this.textures = new TextureSet[1];
    this.textures[0] = AssetLoader.loadTexture(s3);
    this.body.setTexture(this.textures[0]);
   }
   this.model = new CarModel();
   this.model.setBody(this.body);
   if (GameData.detailLevel > 1) {
    // Created only above detail level 1; renderCar skips the material while it is null.
    super.material = new Material(-65536);
   }
   this.boost = 0.0f;
   // Logged in hundredths, truncated, so 3.75 prints as 375.
   System.out.println(new StringBuffer().append("MAX_SPEED : ").append((int)(this.maxSpeed * 100.0f)).toString());
   System.out.println(new StringBuffer().append("SPEED_BOOST : ").append((int)(super.accel * 100.0f)).toString());
  }
  catch (Exception ex) {
   // Any failure, including a missing resource or an unparsable number, is logged and passed on:
   // a car without its model cannot be used.
   System.out.println(new StringBuffer().append("ERROR | building car from \"/DorteNor/content/Riders/\"").append(s).append(".txt").toString());
   throw new RuntimeException(new StringBuffer().append("building car from ").append(s).append(".txt: ").append(ex).toString());
  }
  // Without a loaded level the model is not placed here and is first synced by update.
  if (MapLoader.level == null) {
   return;
  }
  this.model.orient(super.forward, super.up, super.right);
  this.model.setPosition(super.position.x, super.position.y, super.position.z);
  this.model.setSteer(-super.steerAngle);
 }

 public final
 float getSteeringClamped() {
  // Keeps steering within 2 to 3.
  if (super.steering < 2.0f) {
   return 2.0f;
  }
  if (super.steering > 3.0f) {
   return 3.0f;
  }
  return super.steering;
 }

 public final
 float getMaxSpeedClamped() {
  // Keeps maxSpeed within 3.6374998 to 3.75.
  if (super.maxSpeed < 3.6374998f) {
   return 3.6374998f;
  }
  if (super.maxSpeed > 3.75f) {
   return 3.75f;
  }
  return super.maxSpeed;
 }

 /**
  * Clamps maxShield to the range 30 to 100.
  */
 public final
 int getPower() {
  if (super.maxShield < 30) {
   return 30;
  }
  if (super.maxShield > 100) {
   return 100;
  }
  return super.maxShield;
 }

 public final
 void dispose() {
  // After dispose the model is null, so update on a car that has not exploded would fail.
  super.dispose();
  this.textures = null;
  this.body = null;
  this.shadow = null;
  this.model = null;
 }

 public final
 void accelerate(final long n) {
  // Throttle counts only on the ground and scales with frame time over 250, so n=250 with accel
  // 0.25 adds 0.25.
  if (!super.airborne) {
   this.boost += super.accel * n / 250.0f;
  }
 }

 public final
 void brake(final long n) {
  // Braking removes four times the accel rate and applies even in the air.
  this.boost -= 4.0f * super.accel * n / 250.0f;
 }

 public final
 void turnLeft(final long n, final short n2) {
  // n2 sets both the force and the angle step. The force factor shrinks as speed rises, and in the
  // air maxSpeed is weighted by 1.2, or by 2.0 while boosting, which keeps the turn stronger.
  if (super.airborne) {
   if (super.boosting) {
    super.steerForce = -super.steering * (super.maxSpeed * 2.0f - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
   }
   else {
    super.steerForce = -super.steering * (super.maxSpeed * 1.2f - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
   }
  }
  else {
   super.steerForce = -super.steering * (super.maxSpeed - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
  }
  super.steerAngle += -n2;
  if (super.steerAngle >= 320) {
   super.steerAngle = 320;
  }
  // On the ground, turning either way scrubs speed in proportion to |steerAngle|/320. Speed never
  // goes below 0.
  if (!super.airborne) {
   super.speed -= super.accel / 4.0f * (Math.abs(super.steerAngle) / 320.0f) * n / 250.0f;
   if (super.speed < 0.0f) {
    super.speed = 0.0f;
   }
  }
 }

 public final
 void steerRight(final long n) {
  // The force runs from the full steering value at rest down to half of it at maxSpeed; steering
  // 2.5 at maxSpeed gives 1.25.
  if (super.airborne) {
   if (super.boosting) {
    super.steerForce = super.steering / 2.0f + super.steering / 2.0f * (super.maxSpeed * 2.0f - super.speed) / super.maxSpeed;
   }
   else {
    super.steerForce = super.steering / 2.0f + super.steering / 2.0f * (super.maxSpeed * 1.2f - super.speed) / super.maxSpeed;
   }
  }
  else {
   super.steerForce = super.steering / 2.0f + super.steering / 2.0f * (super.maxSpeed - super.speed) / super.maxSpeed;
  }
  // The angle moves by twice the frame time: at 300 with n=16 it reaches 332 and is clamped to
  // 320.
  super.steerAngle = (int)(super.steerAngle + (n << 1));
  if (super.steerAngle >= 320) {
   super.steerAngle = 320;
  }
  if (!super.airborne) {
   // Example of the speed scrub: accel 0.25 at angle 320 with n=250 removes 0.0625.
   super.speed -= super.accel / 4.0f * (Math.abs(super.steerAngle) / 320.0f) * n / 250.0f;
   if (super.speed < 0.0f) {
    super.speed = 0.0f;
   }
  }
 }

 public final
 void steerRightFast(final long n) {
  // Like steerRight, but it uses steerLimit, ignores the airborne state and leaves speed
  // unchanged.
  super.steerForce = super.steerLimit / 2.0f + super.steerLimit / 2.0f * (super.maxSpeed - super.speed) / super.maxSpeed;
  super.steerAngle = (int)(super.steerAngle + (n << 1));
  if (super.steerAngle >= 320) {
   super.steerAngle = 320;
  }
 }

 public final
 void turnRight(long n, short n2) {
  // Mirror of turnLeft: steerAngle falls by n2 and is clamped at -320.
  if (super.airborne) {
   if (super.boosting) {
    super.steerForce = -super.steering * (super.maxSpeed * 2.0f - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
   }
   else {
    super.steerForce = -super.steering * (super.maxSpeed * 1.2f - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
   }
  }
  else {
   super.steerForce = -super.steering * (super.maxSpeed - super.speed / 2.0f) / super.maxSpeed / 100.0f * n2;
  }
  super.steerAngle -= n2;
  if (super.steerAngle < -320) {
   super.steerAngle = -320;
  }
  if (!super.airborne) {
   super.speed -= super.accel / 4.0f * (Math.abs(super.steerAngle) / 320.0f) * n / 250.0f;
   if (super.speed < 0.0f) {
    super.speed = 0.0f;
   }
  }
 }

 public final
 void steerLeft(long n) {
  // Mirror of steerRight with the force negated; the angle falls by 2n and is clamped at -320.
  if (super.airborne) {
   if (super.boosting) {
    super.steerForce = -super.steering / 2.0f - super.steering / 2.0f * (super.maxSpeed * 2.0f - super.speed) / super.maxSpeed;
   }
   else {
    super.steerForce = -super.steering / 2.0f - super.steering / 2.0f * (super.maxSpeed * 1.2f - super.speed) / super.maxSpeed;
   }
  }
  else {
   super.steerForce = -super.steering / 2.0f - super.steering / 2.0f * (super.maxSpeed - super.speed) / super.maxSpeed;
  }
  super.steerAngle = (int)(super.steerAngle - (n << 1));
  if (super.steerAngle < -320) {
   super.steerAngle = -320;
  }
  if (!super.airborne) {
   super.speed -= super.accel / 4.0f * (Math.abs(super.steerAngle) / 320.0f) * n / 250.0f;
   if (super.speed < 0.0f) {
    super.speed = 0.0f;
   }
  }
 }

 public final
 void steerLeftFast(long n) {
  // Mirror of steerRightFast, with the force negated and the angle clamped at -320.
  super.steerForce = -super.steerLimit / 2.0f - super.steerLimit / 2.0f * (super.maxSpeed - super.speed) / super.maxSpeed;
  super.steerAngle = (int)(super.steerAngle - (n << 1));
  if (super.steerAngle < -320) {
   super.steerAngle = -320;
  }
 }

 public final
 void update(long n, short n2) {
  // An exploded car only advances its two debris sets. Every target a fragment hits is killed,
  // loses life (40 for partsA, 6 for partsB) and slows.
  if (this.exploded) {
   if (super.partsA != null) {
    super.partsA.update(n);
    for (int i = 0; i < super.partsA.count; ++i) {
     final MovingObject part;
     if ((part = super.partsA.getHitTarget(i)) != null) {
      part.dead = true;
      part.life -= 40;
      part.speed *= 0.75f;
     }
    }
   }
   if (super.partsB != null) {
    super.partsB.update(n);
    for (int j = 0; j < super.partsB.count; ++j) {
     final MovingObject part2;
     if ((part2 = super.partsB.getHitTarget(j)) != null) {
      part2.dead = true;
      part2.life -= 6;
      part2.speed *= 0.95f;
     }
    }
   }
   return;
  }
  // With throttle or brake input this frame, boost replaces the coasting decay of accel*n/250.
  if (this.boost != 0.0f) {
   super.speed += this.boost;
  }
  else {
   super.speed -= super.accel * n / 250.0f;
  }
  // Reset here, so input has to be given again every frame.
  this.boost = 0.0f;
  super.update(n, n2);
  // The model is synced after MovingObject has moved the entity.
  this.model.orient(super.forward, super.up, super.right);
  this.model.setPosition(super.position.x, super.position.y, super.position.z);
  this.model.setSteer(-super.steerAngle);
  Config.lastFrame = super.sectionIndex;
 }

 public final
 void renderCar() {
  // The material is drawn while airborne, or after an explosion while materialVisible is set.
  if ((super.airborne && super.material != null && !this.exploded) || (this.exploded && super.materialVisible && super.material != null)) {
   super.material.render(GameData.renderer);
  }
  if (super.partsA != null) {
   super.partsA.render(GameData.renderer);
  }
  if (super.partsB != null) {
   super.partsB.render(GameData.renderer);
  }
  if (this.model != null && this.body != null) {
   // The body animation runs on wall-clock milliseconds rather than frame time.
   this.body.update(System.currentTimeMillis());
   GameData.renderer.attach(this.model);
  }
  // The effect is placed at the car position and aimed using the camera transform.
  if (super.animatedEffect != null && super.animatedEffect.isPlaying()) {
   super.animatedEffect.setTransform(GameData.renderer.root.worldTransform);
   super.animatedEffect.setPosition(super.position.x, super.position.y, super.position.z);
   super.animatedEffect.update(System.currentTimeMillis());
   GameData.renderer.attach(super.animatedEffect);
  }
 }

 private static
 Class classForName(final String s) {
  // A lookup failure is rethrown as NoClassDefFoundError.
  try {
   return Class.forName(s);
  }
  catch (ClassNotFoundException ex) {
   throw new NoClassDefFoundError(ex.getMessage());
  }
 }
}
